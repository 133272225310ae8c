/*
 * Shows an organization's boards in a vertical list, using the organization id read from the
 * hosting activity's intent extras. Each onResume and each retry ask the presenter to load boards,
 * and the presenter answers through setProgressIndicator, listLoadedBoards or setError. The board
 * list belongs to this fragment and is refilled in place on every load. Users with the
 * BOARD_CREATE permission get a floating button and, when the list is empty, an action button;
 * both open BoardCreateActivity with the organization id.
 */
package com.zalretia.org.orgboards;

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
import com.zalretia.boards.boardcreate.BoardCreateActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.menu.boards.BoardItem;
import com.zalretia.menu.boards.BoardItemAdapter;
import com.zalretia.util.App;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class OrgBoardsFragment extends Fragment implements OrgBoardsContract.View {
    private final String TAG = this.getClass().getSimpleName();

    private Unbinder unbinder;

    private OrgBoardsContract.UserActionsListener userActionsListener;

    private BoardItemAdapter boardItemAdapter;
    /**
     * This is the list handed to BoardItemAdapter in initRecyclerView; each load refills it rather
     * than assigning a new list.
     */
    private List<BoardItem> boardItems;
    private RecyclerView recyclerView;
    private ListHelper listHelper;
    private EmptyListHelper emptyListHelper;
    /**
     * Read once in loadOrg and used by the permission checks, every load request and both create
     * intents.
     */
    private long orgId;
    private PopupHelper popupHelper;

    @BindView(R.id.fab) FloatingActionButton fab;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_org_boards, container, false);

        // Order matters here. loadOrg must run before initEmptyListHelper and handlePermissions,
        // because both check permissions against orgId. ButterKnife.bind must run before
        // handlePermissions touches the bound fab. The empty list helper must exist before
        // onResume starts a load, because setProgressIndicator(true) already uses it.
        userActionsListener = new OrgBoardsPresenter(getActivity(), this);
        loadOrg();
        initListHelper(view);
        unbinder = ButterKnife.bind(this, view);
        bindViews(view);
        initPopup(view);
        initViews();
        initEmptyListHelper(view);
        handlePermissions();
        return view;
    }

    private void loadOrg(){
        try {
            // An intent without extras throws here, which shows a toast and finishes the activity,
            // and orgId stays 0. A missing key reads as 0 without throwing.
            orgId = getActivity().getIntent().getExtras().getLong("orgId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initViews() {
        initRecyclerView(); // initiating recyclerView
    }

    private void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_org_boards");
        popupHelper.setContent("All boards belonging to this organization are listed here");
    }

    private void initEmptyListHelper(View view) {
        Roles roles = new Roles(getActivity());
        // Both branches create the helper, because setProgressIndicator and listLoadedBoards use
        // it unconditionally. Only users with BOARD_CREATE also get an action that opens the
        // create screen.
        if(roles.can(orgId, "BOARD_CREATE")) {
            emptyListHelper = new EmptyListHelper(view);
            emptyListHelper.setIcon(R.drawable.ic_board);
            emptyListHelper.setMessage(getString(R.string.create_board_to_organize_notices));
            emptyListHelper.setActionBtnText(getString(R.string.create_board));
            emptyListHelper.setOnAction(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getActivity(), BoardCreateActivity.class);
                    intent.putExtra("orgId", orgId);
                    startActivity(intent);
                }
            });
        } else {
            emptyListHelper = new EmptyListHelper(view);
            emptyListHelper.setIcon(R.drawable.ic_board);
            emptyListHelper.setMessage(getString(R.string.no_noticeboards_to_display));
        }
    }

    /**
     * The fab is only ever made visible here. listLoadedBoards hides it again when the list comes
     * back empty, and calls this again when it does not.
     */
    private void handlePermissions(){
        Roles roles = new Roles(getActivity());
        if(roles.can(orgId, "BOARD_CREATE")) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again on every resume, including after returning from
        // BoardCreateActivity.
        userActionsListener.loadBoardsRemote(orgId);
    }

    public void initListHelper(View view) {
        listHelper = new ListHelper(view);
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadBoardsRemote(orgId);
            }
        });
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
        listHelper.setProgressIndicator(active);
        // Only the start of a load hides the empty state; whether it shows again is decided by
        // listLoadedBoards.
        if(active) {
            emptyListHelper.setVisible(false);
        }
    }

    @Override
    public void listLoadedBoards(List<BoardItem> boardItems) {
        // The network callback can arrive after the fragment is detached, and the results are
        // dropped then.
        if(!isAdded() || getActivity() == null) {
            return;
        }

        // Example: three boards refill the list, show it and re-run the fab check. Zero boards
        // hide the fab and the list and show the empty state, while the previous items stay in the
        // list, out of sight.
        if (boardItems.size() > 0) {
            this.boardItems.clear();
            this.boardItems.addAll(boardItems);
            boardItemAdapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            emptyListHelper.setVisible(false);
            handlePermissions();
        } else {
            fab.setVisibility(View.GONE);
            recyclerView.setVisibility(View.INVISIBLE);
            emptyListHelper.setVisible(true);
        }

    }

    @Override
    public void setError() {
        listHelper.setError();
    }

    @OnClick(R.id.fab)
    public void addBoard() {
        Intent intent = new Intent(getActivity(), BoardCreateActivity.class);
        intent.putExtra("orgId", orgId);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
