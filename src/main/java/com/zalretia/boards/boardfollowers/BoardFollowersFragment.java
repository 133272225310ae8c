/*
 * Lists the followers of the board whose id comes from the host activity's "boardId" extra. Users
 * allowed to accept follow requests also see a banner with the count of pending requests.
 * onCreateView builds the presenter, the list, empty-state and popup helpers, binds the views, and
 * then asks the presenter for the followers; the results come back through showResults or showErr.
 * Tapping a follower opens that user's profile, and the banner's button opens the board's request
 * list.
 */
package com.zalretia.boards.boardfollowers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalretia.R;
import com.zalretia.boards.boardrequests.BoardRequestsActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.search.SearchItem;
import com.zalretia.search.SearchItemAdapter;
import com.zalretia.user.userview.UserViewActivity;
import com.zalretia.util.App;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardFollowersFragment extends Fragment implements BoardFollowersContract.View {

    private Unbinder unbinder;

    private RecyclerView recyclerView;
    private SearchItemAdapter searchItemAdapter;
    /**
     * Backing list shared with the adapter. showResults refills it in place, so the adapter keeps
     * the same reference.
     */
    private List<SearchItem> searchItems;

    private ListHelper listHelper;

    private BoardFollowersContract.UserActionsListener userActionsListener;
    private EmptyListHelper emptyListHelper;
    private PopupHelper popupHelper;

    /**
     * Read once in loadBoard; the retry action and the requests button also use it.
     */
    private long boardId;

    @BindView(R.id.llFollowers) LinearLayout llFollowers;
    @BindView(R.id.txtNoOfRequests) TextView txtNoOfRequests;

    public BoardFollowersFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_board_followers, container, false);

        userActionsListener = new BoardFollowersPresenter(getActivity(), this);
        initListHelper(view);
        loadBoard();

        // Binds llFollowers, txtNoOfRequests and the btnView click. setProgressIndicator uses
        // llFollowers, so this must come before loadFollowers below.
        unbinder = ButterKnife.bind(this, view);
        initPopup(view);
        bindViews(view);
        // Creates searchItems and the adapter, which showResults and showUser depend on.
        initViews();
        initEmptyListHelper(view);
        // Loading starts only after all helpers and views exist, because the presenter reports
        // back through them.
        userActionsListener.loadFollowers(boardId);
        return view;
    }

    private void loadBoard() {
        try {
            // A missing extras bundle throws and finishes the activity. A missing key gives 0
            // without an exception.
            boardId = getActivity().getIntent().getExtras().getLong("boardId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }
    }

    private void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_board_followers");
        popupHelper.setContent("People following this board are listed here");
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initViews() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Tells RecyclerView that item changes do not change its own size, so it can skip
        // re-measuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        searchItems = new ArrayList<>();
        searchItemAdapter = new SearchItemAdapter(searchItems);
        recyclerView.setAdapter(searchItemAdapter);
        // Each tap is resolved by its position into searchItems.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showUser(position);
            }
        }));
    }

    private void initEmptyListHelper(View view) {
        emptyListHelper = new EmptyListHelper(view);
        emptyListHelper.setIcon(R.drawable.ic_followers_dark);
        emptyListHelper.setMessage(getString(R.string.no_followers_to_display_here));
    }

    public void initListHelper(View view) {
        listHelper = new ListHelper(view);
        // Retry repeats the same load for the same board.
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadFollowers(boardId);
            }
        });
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // The banner is hidden while loading and is shown again only by showResults when it
        // applies; turning progress off leaves it hidden.
        if(active) {
            llFollowers.setVisibility(View.GONE);
        }
        listHelper.setProgressIndicator(active);
    }

    @Override
    public void showErr() {
        listHelper.setError();
    }

    @Override
    public void showResults(List<SearchItem> items, long noOfRequests) {
        Activity activity = getActivity();
        // Results may arrive after the fragment has been detached, and then nothing is touched.
        if(isAdded() && activity != null) {
            // A BoardController given null is used only to find the board's organization, which
            // the permission check needs.
            long orgId = new BoardController(null).getOrganizationId(boardId);
            Roles roles = new Roles(getActivity());
            // The banner needs both pending requests and the BOARD_ACCEPT_REQUEST permission in
            // that organization; otherwise it stays as setProgressIndicator left it.
            if(noOfRequests > 0 && roles.can(orgId, "BOARD_ACCEPT_REQUEST")) {
                llFollowers.setVisibility(View.VISIBLE);
                // Example: a count of 1 gives "1 " plus the singular new_request string, and 3
                // gives "3 " plus new_requests.
                String text = "" + noOfRequests + " " + (noOfRequests > 1 ?
                        getString(R.string.new_requests) : getString(R.string.new_request));
                txtNoOfRequests.setText(text);
            }
            // An empty result hides the list and shows the empty-state icon and message. Earlier
            // items stay in searchItems.
            if(items.size() > 0) {
                searchItems.clear();
                searchItems.addAll(items);
                searchItemAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyListHelper.setVisible(false);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyListHelper.setVisible(true);
            }
        }
    }

    @OnClick(R.id.btnView)
    public void showBoardRequests() {
        Intent intent = new Intent(getActivity(), BoardRequestsActivity.class);
        intent.putExtra("boardId", boardId);
        startActivity(intent);
    }

    public void showUser(int index) {
        // index is the tapped position, which matches searchItems because the adapter displays
        // that list.
        long id = searchItems.get(index).getId();
        String fullName = searchItems.get(index).getTitle();
        String description = searchItems.get(index).getDescription();
        Avatar avatar = searchItems.get(index).getAvatar();
        Intent intent = new Intent(getActivity(), UserViewActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("title", fullName);
        intent.putExtra("description", description);
        // The avatar must be non-null; only its normal-size link is passed on.
        intent.putExtra("avatar_link_normal", avatar.getLinkNormal());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bound views and the btnView click listener.
        unbinder.unbind();
    }

}
