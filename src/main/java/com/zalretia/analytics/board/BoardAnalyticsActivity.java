/*
 * Shows analytics for one board over a period chosen in a spinner. The board comes from the
 * launching intent's boardId and title extras. The activity is the view side of a presenter pair.
 * It calls loadData with boardId and period on start, on a spinner change, on the refresh menu
 * item and on the error helper's retry. The presenter answers through setProgressIndicator,
 * setData and setError. setData fills two charts, the follower and notice counts with their change
 * labels, and a list of notices with read counts, while the content layout stays hidden during
 * loading or after an error until setData shows it again.
 */
package com.zalretia.analytics.board;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zalretia.R;
import com.zalretia.analytics.Analytics;
import com.zalretia.analytics.AnalyticsView;
import com.zalretia.analytics.AppEvents;
import com.zalretia.search.SearchItem;
import com.zalretia.search.SearchItemAdapter;
import com.zalretia.util.App;
import com.zalretia.util.PartialErrorHelper;
import com.zalretia.util.StringHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

public class BoardAnalyticsActivity extends AppCompatActivity implements BoardAnalyticsContract.View {

    /**
     * Set from the intent extras in loadBoard and sent with every load request.
     */
    long boardId;
    PartialErrorHelper partialErrorHelper;

    BoardAnalyticsContract.UserActionsListener userActionsListener;

    @BindView(R.id.chartReadReceived) HorizontalBarChart chartReadReceived;
    @BindView(R.id.chartReadPerHour) BarChart chartReadPerHour;
    @BindView(R.id.llContent) LinearLayout llContent;
    @BindView(R.id.txtReceivedChange) TextView txtReceivedChange;
    @BindView(R.id.txtReadChange) TextView txtReadChange;
    @BindView(R.id.txtNoOfFollowers) TextView txtNoOfFollowers;
    @BindView(R.id.txtNewFollowers) TextView txtNewFollowers;
    @BindView(R.id.txtNewFollowersChange) TextView txtNewFollowersChange;
    @BindView(R.id.txtNewNotices) TextView txtNewNotices;
    @BindView(R.id.txtNewNoticesChange) TextView txtNewNoticesChange;
    @BindView(R.id.spinnerPeriod) Spinner spinnerPeriod;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;



    // Analytics
    AnalyticsView analyticsView;

    // Recycler View
    private List<SearchItem> searchItems;
    private SearchItemAdapter searchItemAdapter;

    // Period
    int period = Analytics.PERIOD_LAST_7_DAYS;



    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_analytics);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Views must be bound before setupPeriods touches spinnerPeriod.
        ButterKnife.bind(this);
        setupPeriods();
        loadBoard();

        userActionsListener = new BoardAnalyticsPresenter(this, this);
        // Created before the first loadData because the presenter calls setProgressIndicator at
        // once, and that method uses this helper.
        partialErrorHelper = new PartialErrorHelper(this);
        partialErrorHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadData(boardId, period);
            }
        });
        userActionsListener.loadData(boardId, period);

        // Analytics view helper
        analyticsView = new AnalyticsView(this);

        //Initialize RecyclerView
        initRecyclerView();

        // Send analytics
        new AppEvents(this).sendViewAnalytics("board");
    }

    private void loadBoard() {
        // If the extras bundle is missing, a call here throws; the catch shows a toast and
        // finishes the activity.
        try {
            boardId = getIntent().getExtras().getLong("boardId");
            String title = getIntent().getExtras().getString("title");
            setTitle(title);
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
        }
    }



    private void setupPeriods() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.analytics_periods, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPeriod.setAdapter(adapter);
        // The listener below maps position 2 to period 3, so this first selection triggers a load
        // only if period starts at a different value.
        spinnerPeriod.setSelection(2);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions start at 0 while periods start at 1, so position 0 gives
                // period 1.
                int tempPeriod = position + 1;
                // Selecting the current period again does not reload.
                if (period != tempPeriod) {
                    period = tempPeriod;
                    userActionsListener.loadData(boardId, period);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        searchItems = new ArrayList<>();
        searchItemAdapter = new SearchItemAdapter(searchItems);
        recyclerView.setAdapter(searchItemAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analytics, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, refresh reloads with the current board and period, and any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_refresh:
                userActionsListener.loadData(boardId, period);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void setData(Analytics.BoardAnalytics data) {
        // The list is emptied before refilling so repeated loads do not append duplicates; the
        // adapter is notified once after the loop.
        searchItems.clear();

        llContent.setVisibility(View.VISIBLE);

        // Analytics helper
        analyticsView.setReadReceived(chartReadReceived, data.newRead, data.newReceived);
        analyticsView.formatTextViewChange(txtReadChange, data.newRead);
        analyticsView.formatTextViewChange(txtReceivedChange, data.newReceived);
        analyticsView.setReadPerHour(chartReadPerHour, data.readPerHour);

        txtNoOfFollowers.setText(StringHelper.coolFormat(data.noOfFollowers));
        // Index 0 of newFollowers is shown as the count, while the whole array goes to
        // formatTextViewChange.
        txtNewFollowers.setText(StringHelper.coolFormat(data.newFollowers[0]));
        analyticsView.formatTextViewChange(txtNewFollowersChange, data.newFollowers);

        txtNewNotices.setText(StringHelper.coolFormat(data.newNotices[0]));
        analyticsView.formatTextViewChange(txtNewNoticesChange, data.newNotices);

        // Set notices
        for (Analytics.Notice notice : data.notices) {
            SearchItem searchItem = new SearchItem();
            searchItem.setTitle(notice.title);

            String reads;
            // Counts above one take R.string.reads, and 0 and 1 take R.string.read_caps, so 5
            // reads becomes coolFormat(5) + " " + the reads text.
            if (notice.noOfReads > 1) {
                reads = getString(R.string.reads);
            } else {
                reads = getString(R.string.read_caps);
            }

            searchItem.setDescription(StringHelper.coolFormat(notice.noOfReads) +
                " " + reads);
            searchItems.add(searchItem);
        }

        searchItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Content is hidden when loading starts but is not shown again when it stops; only setData
        // makes it visible.
        if (active) {
            llContent.setVisibility(View.GONE);
        }
        partialErrorHelper.setProgressIndicator(active);
    }

    @Override
    public void setError() {
        // Content is hidden so the helper's error state replaces it; the helper's retry runs
        // loadData again.
        llContent.setVisibility(View.GONE);
        partialErrorHelper.setError();
    }
}
