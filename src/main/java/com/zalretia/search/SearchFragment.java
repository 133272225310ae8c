/*
 * Hosts the search screen, where one action-bar search field queries organizations, boards or
 * people depending on the selected radio button. onCreateView builds the views and a
 * SearchPresenter with a user, an org and a board client, then starts in organization mode. Each
 * text change runs the presenter search for the current mode. The presenter reports back through
 * setProgressIndicator, showMessage and showResults, which switch between the list, the progress
 * bar and the message text. Switching mode reruns the last keyword, and tapping a result opens the
 * user, organization or board screen for it.
 */
package com.zalretia.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.user.userview.UserViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment implements
        SearchView.OnQueryTextListener, SearchContract.View, View.OnClickListener {

    /**
     * Mode values held in curSearch here and in SearchPresenter; each selects a client, a result
     * parser and a target screen.
     */
    public static final int SEARCH_ORG = 1;
    public static final int SEARCH_PEOPLE = 2;
    public static final int SEARCH_BOARD = 3;

    private RecyclerView recyclerView = null;
    private SearchItemAdapter searchItemAdapter;
    /**
     * Backing list handed to the adapter; showResults refills it in place and show() reads the
     * tapped item from it by position.
     */
    private List<SearchItem> searchItems;

    private ProgressBar progressBar = null;
    private TextView txtMessage = null;
    private RadioButton rbOrganization;
    private RadioButton rbBoard;
    private RadioButton rbPeople;

    SearchPresenter searchPresenter;
    AppEvents appEvents;
    /**
     * Holds one of the three SEARCH_ values once showOrgs has run from onCreateView; until then it
     * is 0, which search() and show() match to no case.
     */
    private int curSearch;
    /**
     * Latest query text, "" until the user types; the show methods use it to choose between a
     * prompt and a fresh search.
     */
    private String searchKeyword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        bindViews(rootView);
        initViews();
        initRecyclerView();

        UserClient userClient = new RetrofitUserClient(getActivity());
        OrgClient orgClient = new RetrofitOrgClient(getActivity());
        BoardClient boardClient = new RetrofitBoardClient(getActivity());
        searchPresenter = new SearchPresenter(this, userClient, orgClient, boardClient);
        searchKeyword = "";

        appEvents = new AppEvents(getActivity());

        // Runs last because it needs searchKeyword set and appEvents created, and it shows the
        // "Search for Organizations" prompt as the starting state.
        showOrgs();

        return rootView;
    }

    private void bindViews(View rootView) {
        rbOrganization = rootView.findViewById(R.id.rbOrganization);
        rbBoard = rootView.findViewById(R.id.rbBoard);
        rbPeople = rootView.findViewById(R.id.rbPeople);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        progressBar = rootView.findViewById(R.id.progressBar);
        txtMessage = rootView.findViewById(R.id.txtMessage);
    }

    private void initViews() {
        rbOrganization.setOnClickListener(this);
        rbBoard.setOnClickListener(this);
        rbPeople.setOnClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        searchItems = new ArrayList<>();
        searchItemAdapter = new SearchItemAdapter(searchItems);
        recyclerView.setAdapter(searchItemAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored so show() never indexes searchItems with them.
                if (position >= 0) {
                    show(position);
                }
            }
        }));
    }

    /**
     * Show selected
     */
    private void show(int index) {
        long id = searchItems.get(index).getId();
        String title = searchItems.get(index).getTitle();
        String description = searchItems.get(index).getDescription();
        Avatar avatar = searchItems.get(index).getAvatar();

        Intent intent = null;

        // Extras differ per target screen. People and organizations also carry the avatar link.
        // Once onCreateView has run, curSearch is always one of the three modes.
        switch (curSearch) {
            case SEARCH_PEOPLE:
                intent = new Intent(getActivity(), UserViewActivity.class);
                // Only the people screen receives the description; the board screen gets neither
                // description nor avatar.
                intent.putExtra("userId", id);
                intent.putExtra("title", title);
                intent.putExtra("description", description);
                intent.putExtra("avatar_link_normal", avatar.getLinkNormal());
                break;
            case SEARCH_ORG:
                intent = new Intent(getActivity(), ViewOrgActivity.class);
                intent.putExtra("orgId", id);
                intent.putExtra("title", title);
                intent.putExtra("avatar_link_normal", avatar.getLinkNormal());
                break;
            case SEARCH_BOARD:
                intent = new Intent(getActivity(), BoardViewActivity.class);
                intent.putExtra("boardId", id);
                intent.putExtra("title", title);
                break;
        }

        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
        initSearchView(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu is never called and the search field is
        // never installed.
        this.setHasOptionsMenu(true);
    }

    private void initSearchView(Menu menu) {
        // The search field is the action view of the action_search menu item, so it exists only
        // after the menu is inflated above.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        searchView.setOnQueryTextListener(this);
        // Keeps the field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra because onQueryTextChange already searched on every
        // keystroke; returning true marks the event handled.
        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored even when blank, so a later mode switch sees the field as empty and shows its
        // prompt instead of searching.
        searchKeyword = newText;
        // Whitespace-only text is not sent, and the previous results or message stay on screen.
        if (!searchKeyword.trim().equals("")) {
            search(searchKeyword);
        }
        return true;
    }

    public void search(String keyword) {
        // Each keystroke starts a new request; while curSearch is still 0 nothing is sent.
        switch (curSearch) {
            case SEARCH_PEOPLE:
                searchPresenter.searchPeople(keyword);
                break;
            case SEARCH_ORG:
                searchPresenter.searchOrgs(keyword);
                break;
            case SEARCH_BOARD:
                searchPresenter.searchBoards(keyword);
                break;
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Starting a search hides both the list and the message. Stopping only hides the progress
        // bar, leaving the other two hidden until showResults or showMessage chooses one.
        if (active) {
            recyclerView.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        txtMessage.setVisibility(View.VISIBLE);
        txtMessage.setText(message);
    }

    @Override
    public void showResults(List<SearchItem> searchItems) {
        Activity activity = getActivity();
        // Results arrive asynchronously and may come after the fragment has left its activity;
        // returning early leaves the views untouched then.
        if (!isAdded() || activity == null) {
            return;
        }
        // An empty list becomes a message built from the current keyword: typing xyz gives "No
        // results found for 'xyz'".
        if (searchItems.size() == 0) {
            showMessage("No results found for '" + searchKeyword + "'");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtMessage.setVisibility(View.GONE);
            // Refills the field list in place rather than replacing it, then notifies the adapter
            // of the change.
            this.searchItems.clear();
            this.searchItems.addAll(searchItems);
            searchItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBoards() {
        // All three buttons are set explicitly so only the chosen one stays checked.
        rbBoard.setChecked(true);
        rbPeople.setChecked(false);
        rbOrganization.setChecked(false);
        // Each mode switch, including the initial one from onCreateView, sends an analytics event
        // naming the mode.
        appEvents.sendSearch("board");
        curSearch = SEARCH_BOARD;

        // With no keyword a prompt shows; otherwise the current keyword is searched again in the
        // new mode.
        if(searchKeyword.equals("")){
            showMessage("Search for Boards");
        } else {
            searchPresenter.searchBoards(searchKeyword);
        }
    }

    @Override
    public void showOrgs() {
        rbOrganization.setChecked(true);
        rbBoard.setChecked(false);
        rbPeople.setChecked(false);
        appEvents.sendSearch("organization");
        curSearch = SEARCH_ORG;

        if(searchKeyword.equals("")){
            showMessage("Search for Organizations");
        } else {
            searchPresenter.searchOrgs(searchKeyword);
        }
    }

    @Override
    public void showPeople() {
        rbPeople.setChecked(true);
        rbOrganization.setChecked(false);
        rbBoard.setChecked(false);
        appEvents.sendSearch("people");
        curSearch = SEARCH_PEOPLE;

        if(searchKeyword.equals("")){
            showMessage("Search for People");
        } else {
            searchPresenter.searchPeople(searchKeyword);
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks are independent, so a click from any other view does nothing.
        if (v.getId() == rbOrganization.getId()) {
            showOrgs();
        }
        if (v.getId() == rbBoard.getId()) {
            showBoards();
        }
        if (v.getId() == rbPeople.getId()) {
            showPeople();
        }
    }
}
