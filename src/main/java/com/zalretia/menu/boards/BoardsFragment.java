/*
 * Shows the user's boards in a list that can be switched between three filters: all, managed and
 * followed. onCreateView inflates the layout, wires the three filter buttons and the recycler
 * view, and creates the presenter. Each onResume then asks the presenter to load boards, and the
 * presenter calls back into listLoadedBoards with the managed and followed items. That method
 * rebuilds three cached lists and re-runs the list method for the current filter. That method
 * copies one cached list into the adapter's list, recolors the buttons and toggles the empty-list
 * message.
 */
package com.zalretia.menu.boards;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalretia.R;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardsFragment extends Fragment implements BoardsContract.View {

  private BoardsPresenter boardsPresenter;

  /**
   * Backing list handed to the adapter; it is assigned once and afterwards only cleared and
   * refilled in place, so the adapter keeps seeing the same list object.
   */
  private List<BoardItem> boardItems;

  private RecyclerView recyclerView;

  private BoardItemAdapter boardItemAdapter;

  public Button btnAll, btnFollowing, btnManaging;

  private EmptyListHelper emptyListHelper;

  private PopupHelper popupHelper;

  /**
   * Cached result of the last load for each filter; the list methods copy from these, so switching
   * filters needs no reload.
   */
  private List<BoardItem> boardItemsAll = new ArrayList<>();

  private List<BoardItem> boardItemsManaging = new ArrayList<>();

  private List<BoardItem> boardItemsFollowing = new ArrayList<>();

  private final  int FILTER_ALL = 1;

  private final  int FILTER_MANAGING = 2;

  private final  int FILTER_FOLLOWING = 3;

  /**
   * Current filter, one of the three constants above; it starts as all and is kept across reloads,
   * so listLoadedBoards can redisplay the same tab.
   */
  private int filter = FILTER_ALL;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_boards, container, false);

    bindViews(view);
    initViews();
    initPopup(view);
    initEmptyListHelper(view);

    // Created here rather than in onCreate, so it exists before onResume calls loadBoards; it is
    // recreated whenever the view is.
    boardsPresenter = new BoardsPresenter(this, getActivity());

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloads on every resume, so the list is rebuilt from freshly loaded data each time the
    // fragment comes back to the foreground.
    boardsPresenter.loadBoards();
  }

  private void bindViews(View view) {
    recyclerView = view.findViewById(R.id.recycler_view);
    btnAll = view.findViewById(R.id.btnAll);
    btnManaging = view.findViewById(R.id.btnManaging);
    btnFollowing = view.findViewById(R.id.btnFollowing);
  }

  private void initViews() {
    btnAll.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        listAll();
      }
    });

    btnManaging.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        listManaging();
      }
    });

    btnFollowing.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        listFollowing();
      }
    });

    // Runs after the buttons are bound; the adapter starts out empty and is filled later through
    // listLoadedBoards.
    initRecyclerView();
  }

  private void initPopup(View view) {
    popupHelper = new PopupHelper(view, "popup_boards");
    popupHelper.setContent("Boards are like normal noticeboards, they are used to organize related notices in an organization.");
  }

  private void initEmptyListHelper(View view) {
    emptyListHelper = new EmptyListHelper(view);
    emptyListHelper.setIcon(R.drawable.ic_board);
    emptyListHelper.setMessage(getString(R.string.boards_empty_list_message));
  }

  private void initRecyclerView() {
    recyclerView.setHasFixedSize(true);
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    llm.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView.setLayoutManager(llm);

    boardItems = new ArrayList<>();
    boardItemAdapter = new BoardItemAdapter(getActivity(), boardItems);
    recyclerView.setAdapter(boardItemAdapter);
  }

  @Override
  public void setProgressIndicator(boolean active) {
  }

  @Override
  public void listAll() {
    filter = FILTER_ALL;
    updateButtons();

    // Clearing and refilling, rather than assigning a new list, keeps the adapter's reference
    // valid; notifyDataSetChanged then redraws every row.
    boardItems.clear();
    boardItems.addAll(boardItemsAll);
    boardItemAdapter.notifyDataSetChanged();

    // Returns to the top so a newly chosen filter does not open partway down the list.
    recyclerView.smoothScrollToPosition(0);

    updateEmptyList();
  }

  @Override
  public void listManaging() {
    filter = FILTER_MANAGING;
    updateButtons();

    boardItems.clear();
    boardItems.addAll(boardItemsManaging);
    boardItemAdapter.notifyDataSetChanged();

    recyclerView.smoothScrollToPosition(0);

    updateEmptyList();
  }

  @Override
  public void listFollowing() {
    filter = FILTER_FOLLOWING;
    updateButtons();

    boardItems.clear();
    boardItems.addAll(boardItemsFollowing);
    boardItemAdapter.notifyDataSetChanged();

    recyclerView.smoothScrollToPosition(0);

    updateEmptyList();
  }

  private void updateEmptyList() {
    // An empty list hides the recycler view (INVISIBLE, so it keeps its layout space) and shows
    // the empty-list icon and message instead.
    if (boardItems.size() > 0) {
      recyclerView.setVisibility(View.VISIBLE);
      emptyListHelper.setVisible(false);
    }
    else {
      recyclerView.setVisibility(View.INVISIBLE);
      emptyListHelper.setVisible(true);
    }
  }

  private void updateButtons() {
    // The selected filter's button gets the primary color and the other two are made transparent;
    // one button is highlighted because filter holds one of the three values.
    btnAll.setBackgroundColor(filter == FILTER_ALL ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.transparent));
    btnManaging.setBackgroundColor(filter == FILTER_MANAGING ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.transparent));
    btnFollowing.setBackgroundColor(filter == FILTER_FOLLOWING ? getResources().getColor(R.color.primary) : getResources().getColor(R.color.transparent));
  }

  @Override
  public void listLoadedBoards(List<BoardItem> managing, List<BoardItem> following) {
    boardItemsManaging.clear();
    boardItemsManaging.addAll(managing);

    boardItemsFollowing.clear();
    boardItemsFollowing.addAll(following);

    // The all list starts as every followed board, then gains each managed board whose id is not
    // among the followed ones. Example: following ids 1 and 2 plus managing ids 2 and 3 gives all
    // = 1, 2, 3, with board 2 taken from the followed list.
    boardItemsAll.clear();
    boardItemsAll.addAll(boardItemsFollowing);

    // Add managed boards that are not already followed
    for (BoardItem boardItemManaging : boardItemsManaging) {
      boolean duplicateBoard = false;
      for (BoardItem boardItemFollowing: boardItemsFollowing) {
        if (boardItemFollowing.getId() == boardItemManaging.getId()) {
          duplicateBoard = true;
        }
      }
      if (!duplicateBoard) {
        boardItemsAll.add(boardItemManaging);
      }
    }

    // Re-applies the current filter so the visible tab shows the new data; this also refreshes the
    // buttons and the empty-list state.
    if (filter == FILTER_ALL) {
      listAll();
    }
    else if (filter == FILTER_MANAGING) {
      listManaging();
    }
    else if (filter == FILTER_FOLLOWING) {
      listFollowing();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
