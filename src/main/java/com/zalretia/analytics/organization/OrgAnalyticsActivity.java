/*
 * Shows organization-wide analytics for a chosen period: read and received charts, follower and
 * board counts, new followers and notices, and a list of notices with their read counts. onCreate
 * reads the organization id and title from the intent, builds the period spinner, creates the
 * presenter and error helper, requests data, then prepares the notice list. The presenter reports
 * back through setProgressIndicator, setData and setError. orgId and period are the state every
 * reload reads, whether it comes from the spinner, the refresh item or the error helper's retry.
 */
package com.zalretia.analytics.organization;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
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

public class OrgAnalyticsActivity extends AppCompatActivity implements OrgAnalyticsContract.View {
    OrgAnalyticsContract.UserActionsListener userActionsListener;
    @BindView(R.id.chartReadReceived) HorizontalBarChart chartReadReceived;
    @BindView(R.id.chartReadPerHour) BarChart chartReadPerHour;
    @BindView(R.id.llContent) LinearLayout llContent;
    PartialErrorHelper partialErrorHelper;
    @BindView(R.id.txtReceivedChange) TextView txtReceivedChange;
    @BindView(R.id.txtReadChange) TextView txtReadChange;
    @BindView(R.id.txtNoOfFollowers) TextView txtNoOfFollowers;
    @BindView(R.id.txtNoOfBoards) TextView txtNoOfBoards;
    @BindView(R.id.txtNewFollowers) TextView txtNewFollowers;
    @BindView(R.id.txtNewFollowersChange) TextView txtNewFollowersChange;
    @BindView(R.id.txtNewNotices) TextView txtNewNotices;
    @BindView(R.id.txtNewNoticesChange) TextView txtNewNoticesChange;
    @BindView(R.id.spinnerPeriod) Spinner spinnerPeriod;
    AnalyticsView analyticsView;
    /**
     * Set from the "orgId" extra in loadOrg; stays 0 if that key is absent.
     */
    long orgId;
    /**
     * Holds the 1-based spinner position the presenter expects; it starts at
     * Analytics.PERIOD_LAST_7_DAYS until a selection changes it.
     */
    int period = Analytics.PERIOD_LAST_7_DAYS;
    /**
     * Rows for the notice list; created in initRecyclerView, then cleared and refilled by each
     * setData.
     */
    private List<SearchItem> searchItems;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private SearchItemAdapter searchItemAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_analytics);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        // The spinner listener installed here reads userActionsListener, which is only assigned
        // two statements later.
        setupPeriods();
        // loadOrg may call finish(), but finish() does not leave onCreate, so the steps below
        // still run.
        loadOrg();
        userActionsListener = new OrgAnalyticsPresenter(this, this); // pass activity as context
        // partialErrorHelper must exist before the first loadData, because loadData at once calls
        // setProgressIndicator(true), which uses it.
        partialErrorHelper = new PartialErrorHelper(this);
        partialErrorHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadData(orgId, period);
            }
        });
        // setData depends on analyticsView and searchItems, and both are created after this
        // request is issued.
        userActionsListener.loadData(orgId, period);
        analyticsView = new AnalyticsView(this);
        initRecyclerView();
        new AppEvents(this).sendViewAnalytics("organization");
    }

    private void loadOrg() {
        try {
            // Bundle.getLong returns 0 for a missing key, so only a null extras bundle throws here
            // and reaches the catch.
            orgId = getIntent().getExtras().getLong("orgId");
            String title = getIntent().getExtras().getString("title");
            setTitle(title);
        } catch (Exception e) {
            String message  = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
        }
    }

    private void setupPeriods() {
        // Create an ArrayAdapter using the string array and a default spinnerPeriod layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.analytics_periods, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinnerPeriod
        spinnerPeriod.setAdapter(adapter);
        // Position 2 is the default entry; by the position + 1 rule below it stands for period 3.
        spinnerPeriod.setSelection(2);
        spinnerPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Worked example: position 0 gives period 1, and the default position 2 gives
                // period 3.
                int tempPeriod = position + 1; // so starts as 1
                // A callback that reports the period already stored does not start another
                // request.
                if (period != tempPeriod) { // make sure 'real' change in selection
                    period = tempPeriod;
                    userActionsListener.loadData(orgId, period);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initRecyclerView() {
        // Tells RecyclerView that changes to its items do not change its own size, so it need not
        // re-measure itself on updates.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        searchItems = new ArrayList<>();
        // The adapter is built with this same list reference, which setData clears and refills
        // before notifying it.
        searchItemAdapter = new SearchItemAdapter(searchItems);
        recyclerView.setAdapter(searchItemAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_analytics, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow closes the activity instead of navigating to a parent
                // screen.
                finish();
                return true;

            case R.id.action_refresh:
                // Refresh repeats the request with the current organization id and period.
                userActionsListener.loadData(orgId, period);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setData(Analytics.OrganizationAnalytics data) {
        // Clearing first keeps rows from piling up across reloads, such as a refresh or a period
        // change.
        searchItems.clear();
        // Content is made visible only here; setProgressIndicator(false) never shows it.
        llContent.setVisibility(View.VISIBLE);
        analyticsView.setReadReceived(chartReadReceived, data.newRead, data.newReceived);
        analyticsView.formatTextViewChange(txtReadChange, data.newRead);
        analyticsView.formatTextViewChange(txtReceivedChange, data.newReceived);
        analyticsView.setReadPerHour(chartReadPerHour, data.readPerHour);
        txtNoOfFollowers.setText(StringHelper.coolFormat(data.noOfFollowers));
        txtNoOfBoards.setText(StringHelper.coolFormat(data.noOfBoards));
        // Element 0 of newFollowers is shown as the headline count, while the whole array goes to
        // formatTextViewChange; an empty array would throw here.
        txtNewFollowers.setText(StringHelper.coolFormat(data.newFollowers[0]));
        analyticsView.formatTextViewChange(txtNewFollowersChange, data.newFollowers);
        // Same pattern for newNotices: element 0 is the headline, the full array feeds the change
        // label.
        txtNewNotices.setText(StringHelper.coolFormat(data.newNotices[0]));
        analyticsView.formatTextViewChange(txtNewNoticesChange, data.newNotices);
        List<Analytics.Notice> notices = data.notices;
        // Adds one row per notice, in the order the data lists them.
        for (Analytics.Notice notice : notices) {
            SearchItem searchItem = new SearchItem();
            searchItem.setTitle(notice.title);
            String reads;
            // Only counts above 1 use the plural string; 0 and 1 both use read_caps.
            if (notice.noOfReads > 1)
                reads = getString(R.string.reads);
            else
                reads = getString(R.string.read_caps);
            // Builds the description as formatted count, a space, then the label; for 2 reads that
            // is coolFormat(2), " " and R.string.reads.
            searchItem.setDescription(StringHelper.coolFormat(notice.noOfReads) + " " + reads);
            searchItems.add(searchItem);
        }
        // A single full-list notification after the loop redraws all rows at once.
        searchItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Loading hides the content but ending it does not show it again; setData does that.
        if (active){
            llContent.setVisibility(View.GONE);
        }
        partialErrorHelper.setProgressIndicator(active);
    }

    @Override
    public void setError() {
        // Content stays hidden until a retry or refresh delivers data.
        llContent.setVisibility(View.GONE);
        partialErrorHelper.setError();
    }
}
