/*
 * Shows a board's notices in a vertical list and lets the user open a notice or, when their role
 * allows it, create one. The fragment reads the board id from the hosting activity's intent and
 * builds the list and helper views in onCreateView. It asks the presenter to load notices each
 * time it resumes. The presenter reports back through the contract methods, which toggle the
 * progress, error, forbidden and empty states or refill the list in place.
 */
package com.zalretia.boards.boardnotices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melnykov.fab.FloatingActionButton;
import com.zalretia.R;
import com.zalretia.collaboration.Roles;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.notices.layout.NoticeListItem;
import com.zalretia.notices.layout.NoticeListItemAdapter;
import com.zalretia.notices.noticecreate.NoticeCreateActivity;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.util.App;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardNoticesFragment extends Fragment implements BoardNoticesContract.View {
    private long boardId;
    private RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    private Unbinder unbinder;
    private PopupHelper popupHelper;
    private BoardNoticesContract.UserActionsListener userActionsListener;
    private List<NoticeListItem> noticeListItems;
    private NoticeListItemAdapter noticeListItemAdapter;
    private ListHelper listHelper;
    private EmptyListHelper emptyListHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_board_notices, container, false);
        // The presenter is created first so the retry action set up in initListHelper, and the
        // load in onResume, have a listener to call.
        userActionsListener = new BoardNoticesPresenter(getActivity(), this);
        initListHelper(view);
        // The board id must be read before handlePermissions, which looks up its organization; if
        // reading fails the activity is finished, but the remaining setup still runs with the id
        // left at zero.
        loadBoard();
        // Binding must come before handlePermissions, which changes the bound fab.
        unbinder = ButterKnife.bind(this, view);
        bindViews(view);
        // The empty-state helper has to exist before any progress or result callback arrives,
        // since setProgressIndicator and showResults use it.
        emptyListHelper = new EmptyListHelper(view);
        initPopup(view);
        initViews();
        handlePermissions();
        return view;
    }

    private void loadBoard() {
        try {
            boardId = getActivity().getIntent().getExtras().getLong("boardId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_board_notices");
        popupHelper.setContent("All notices posted in this board are listed here");
    }

    private void initViews() {
        initRecyclerView();
    }

    /**
     * The create button is made visible here only when the role check for the board's organization
     * passes; otherwise it keeps the visibility the layout gives it.
     */
    private void handlePermissions() {
        BoardController boardController = new BoardController(null);
        long orgId = boardController.getOrganizationId(boardId);
        Roles roles = new Roles(getActivity());
        if (roles.can(orgId, "NOTICE_CREATE")) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after the user returns from viewing or
        // creating a notice.
        userActionsListener.loadNotices(boardId);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter keeps this same list, so showResults clears and refills it rather than
        // assigning a new list to the field.
        noticeListItems = new ArrayList<>();
        noticeListItemAdapter = new NoticeListItemAdapter(noticeListItems);
        recyclerView.setAdapter(noticeListItemAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        showNotice(position);
                    }
                })
        );
    }

    /**
     * Defines the ListHelper object for this fragment.
     */
    public void initListHelper(View view) {
        // The retry action reloads the notices for the board id as it stands when the retry runs.
        listHelper = new ListHelper(view);
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadNotices(boardId);
            }
        });
    }

    @Override
    public void setProgressIndicator(boolean active) {
        listHelper.setProgressIndicator(active);
        // Starting a load hides any empty or forbidden message left from an earlier result; ending
        // a load leaves that message as it is.
        if (active) {
            emptyListHelper.setVisible(false);
        }
    }

    @Override
    public void showErr() {
        listHelper.setError();
    }

    @Override
    public void showForbidden() {
        emptyListHelper.setIcon(R.drawable.ic_lock_dark);
        emptyListHelper.setMessage("Sorry, you must follow this board to view the notices.");
        emptyListHelper.setVisible(true);
    }

    @Override
    public void showResults(List<NoticeListItem> items) {
        Activity activity = getActivity();
        // Results can arrive after the fragment has left its activity, and in that case they are
        // dropped.
        if (isAdded() && activity != null) {
            if (items.size() > 0) {
                noticeListItems.clear();
                noticeListItems.addAll(items);
                noticeListItemAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyListHelper.setVisible(false);
            } else {
                // An empty reply hides the list and shows the no-notices message; earlier items
                // stay in the adapter's list but are not visible.
                recyclerView.setVisibility(View.INVISIBLE);
                emptyListHelper.setIcon(R.drawable.ic_notice);
                emptyListHelper.setMessage(getString(R.string.no_notices_to_display));
                emptyListHelper.setVisible(true);
            }
        }
    }

    @Override
    public void showNotice(int position) {
        // The position indexes noticeListItems, which holds exactly what the adapter shows.
        Intent intent = new Intent(getContext(), NoticeViewActivity.class);
        intent.putExtra("noticeId", noticeListItems.get(position).getId());
        intent.putExtra("boardId", boardId);
        startActivity(intent);
    }

    @OnClick(R.id.fab)
    public void addNotice() {
        Intent intent = new Intent(getContext(), NoticeCreateActivity.class);
        intent.putExtra("boardId", boardId);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreateView.
        unbinder.unbind();
    }

}
