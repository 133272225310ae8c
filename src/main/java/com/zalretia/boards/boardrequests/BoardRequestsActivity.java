/*
 * Shows the pending requests for one board in a vertical list and lets the user accept or decline
 * each one. onCreate sets up the toolbar, presenter, list helper and RecyclerView, then reads the
 * board id from the intent extras and asks the presenter to load. The presenter reports back
 * through setProgressIndicator, showErr, showResults and returnItem. The list given to the adapter
 * is changed in place, and each change is followed by an adapter notification. Acting on an item
 * removes it at once, and the item comes back through returnItem if the server call fails.
 */
package com.zalretia.boards.boardrequests;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.zalretia.R;
import com.zalretia.util.App;
import com.zalretia.util.ListHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardRequestsActivity extends AppCompatActivity implements BoardRequestsContract.View, RequestAction {
    /**
     * Kept in a field so that the retry runnable in initListHelper reloads the same board.
     */
    private long boardId;
    private BoardRequestsContract.UserActionsListener userActionsListener;
    private List<RequestItem> requestItems;

    private RecyclerView recyclerView;
    private RequestItemAdapter requestItemAdapter;

    private ListHelper listHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_requests);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The activity is passed both as the Context and as the View the presenter reports to.
        userActionsListener = new BoardRequestsPresenter(this, this);

        // The list helper and the RecyclerView must exist before loadBoard, because the presenter
        // calls setProgressIndicator immediately and later calls showResults.
        initListHelper(findViewById(android.R.id.content));
        bindViews();
        initViews();

        loadBoard();
    }

    private void loadBoard(){
        try{
            final Bundle bundle = this.getIntent().getExtras();
            // If the intent has no extras, bundle is null and the NullPointerException ends in the
            // catch below; if the key is missing, Bundle.getLong returns 0.
            boardId = bundle.getLong("boardId");

            userActionsListener.loadRequests(boardId);
        }catch(final Exception e){
            final String message = this.getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
        }
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void initViews() {
        initRecyclerView();
    }

    private void initRecyclerView(){
        // setHasFixedSize tells the RecyclerView that content changes do not resize the view
        // itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        requestItems = new ArrayList<>();
        requestItemAdapter = new RequestItemAdapter(requestItems, this);
        recyclerView.setAdapter(requestItemAdapter);
    }

    public void initListHelper(View view){
        listHelper = new ListHelper(view);
        // The retry action reloads using the boardId last read in loadBoard.
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadRequests(boardId);
            }
        });
    }

    @Override
    public void setProgressIndicator(boolean active) {
        listHelper.setProgressIndicator(active);
    }

    @Override
    public void showErr() {
        listHelper.setError();
    }

    @Override
    public void showErrMessage(String message) {
        App.showToastMessage(this, message);
    }

    @Override
    public void returnItem(RequestItem item, int position) {
        // Return removed items in their place, the last one included
        if(position <= requestItems.size()){
            requestItems.add(position, item);
        }else{
            // The list has shrunk since the item was removed, for example after a reload left 2
            // items when position was 5. The item goes to the top, and position is reset so the
            // insert notification matches.
            requestItems.add(0, item);
            position = 0;
        }
        requestItemAdapter.notifyDataSetChanged();
        requestItemAdapter.notifyItemInserted(position);
    }

    @Override
    public void showResults(List<RequestItem> items) {
        recyclerView.setVisibility(View.VISIBLE);
        // The contents are replaced in place rather than assigning a new list, because the adapter
        // was built with this same list object.
        requestItems.clear();
        requestItems.addAll(items);
        requestItemAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * The index comes from the tapped row. Without a network connection nothing is removed and
     * only a toast appears.
     */
    @Override
    public void onAction(int index, String action) {
        if(App.isNetworkAvailable(this)){
            final RequestItem requestItem = requestItems.get(index);
            // The item is removed before the server answers. Its index is passed along so that
            // returnItem can put it back in the same place on failure.
            requestItems.remove(index);
            requestItemAdapter.notifyDataSetChanged();
            requestItemAdapter.notifyItemRemoved(index);
            userActionsListener.respondToRequest(requestItem, action, index);
        }else {
            showErrMessage(getString(R.string.unable_to_connect));
        }
    }
}
