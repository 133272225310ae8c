/*
 * Shows the boards followed by the user whose id the hosting activity's intent carries as
 * "userId". onCreateView binds the views, builds the list, popup and empty-state helpers, and
 * reads the id. onResume then asks UserFollowingPresenter to load, so the list reloads each time
 * the fragment resumes. The presenter answers with listLoadedBoards, setForbidden or setError.
 * ListHelper draws the progress and error states, and EmptyListHelper shows the empty and private
 * states.
 */
package com.zalretia.user.userfollowing;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalretia.R;
import com.zalretia.menu.boards.BoardItem;
import com.zalretia.menu.boards.BoardItemAdapter;
import com.zalretia.util.App;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class UserFollowingFragment extends Fragment implements UserFollowingContract.View
{
    private BoardItemAdapter boardItemAdapter;
    /**
     * The same list instance is handed to the adapter, so updates replace its contents in place
     * instead of assigning a new list.
     */
    private List<BoardItem> boardItems;

    private EmptyListHelper emptyListHelper;
    private ListHelper listHelper;
    private PopupHelper popupHelper;

    private RecyclerView recyclerView;

    private Unbinder unbinder;

    private UserFollowingContract.UserActionsListener userActionsListener;

    /**
     * Set by loadUser; keeps its default of 0 when reading the extra fails.
     */
    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_following, container, false);

        userActionsListener = new UserFollowingPresenter(getActivity(), this);

        unbinder = ButterKnife.bind(this, view);

        // bindViews must run before initViews, because the recycler view that initViews sets up is
        // looked up there.
        bindViews(view);
        initViews();

        initPopup(view);

        listHelper = new ListHelper(view);

        initEmptyListHelper(view);

        loadUser();

        return view;
    }

    private void loadUser()
    {
        try
        {
            // getExtras() can be null when the intent has no extras; the resulting exception lands
            // in the catch, which shows a toast and closes the hosting activity.
            userId = getActivity().getIntent().getExtras().getLong("userId");
        }
        catch (Exception e)
        {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }
    }

    private void initPopup(View view)
    {
        String name = getActivity().getIntent().getStringExtra("title");

        // The popup key and its text describe this list; the name in the text comes from the
        // intent's title extra.
        popupHelper = new PopupHelper(view, "popup_user_following");

        popupHelper.setContent("All boards followed by " + name + " are listed here");
    }

    private void bindViews(View view)
    {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initViews()
    {
        initRecyclerView();
    }

    private void initEmptyListHelper(View view){
        emptyListHelper = new EmptyListHelper(view);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loading here rather than in onCreateView fetches the list again each time the fragment
        // resumes.
        userActionsListener.loadUserBoardsFollowing(userId);
    }

    private void initRecyclerView()
    {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        boardItems = new ArrayList<>();

        boardItemAdapter = new BoardItemAdapter(getActivity(), boardItems);

        recyclerView.setAdapter(boardItemAdapter);
    }

    @Override
    public void setProgressIndicator(boolean active)
    {
        listHelper.setProgressIndicator(active);
    }

    @Override
    public void setError()
    {
        listHelper.setError();
    }

    @Override
    public void setForbidden()
    {
        // Like listLoadedBoards, a response after the fragment is detached is dropped; a lock
        // replaces the list.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        emptyListHelper.setIcon(R.drawable.ic_lock_dark);
        emptyListHelper.setMessage(getString(R.string.content_private));
        emptyListHelper.setVisible(true);
    }

    @Override
    public void listLoadedBoards(List<BoardItem> boards)
    {
        Activity activity = getActivity();

        // getString and the views need an attached fragment, so this check comes before any
        // resource lookup or view change.
        if (isAdded() && activity != null)
        {
            // An empty result shows the board icon and a no-noticeboards message in place of the
            // list; earlier items stay in the adapter, hidden.
            if (boards.size() > 0)
            {
                boardItems.clear();
                boardItems.addAll(boards);
                boardItemAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                emptyListHelper.setVisible(false);
            }
            else
            {
                emptyListHelper.setIcon(R.drawable.ic_board);
                emptyListHelper.setMessage(getString(R.string.no_noticeboards_to_display));
                recyclerView.setVisibility(View.INVISIBLE);
                emptyListHelper.setVisible(true);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the ButterKnife binding made in onCreateView.
        unbinder.unbind();
    }
}
