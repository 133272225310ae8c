/*
 * Shows one notice's read and received analytics for a period the user picks. onCreate reads the
 * notice id and title from the intent, builds the period spinner, creates the presenter and the
 * error helper, then requests data. The presenter reports back through setProgressIndicator,
 * setData and setError, which toggle llContent and pass progress and error display to
 * partialErrorHelper. noticeId and period are the state every reload reads: the spinner listener,
 * the refresh menu item and the error helper's retry all call loadData with them.
 */
package com.zalretia.analytics.notice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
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
import com.zalretia.util.App;
import com.zalretia.util.PartialErrorHelper;
import com.zalretia.util.ToolbarHelper;

public class NoticeAnalyticsActivity extends AppCompatActivity implements NoticeAnalyticsContract.View {
    NoticeAnalyticsContract.UserActionsListener userActionsListener;
    @BindView(R.id.chartReadReceived) HorizontalBarChart chartReadReceived;
    @BindView(R.id.chartReadPerHour) BarChart chartReadPerHour;
    @BindView(R.id.llContent) LinearLayout llContent;
    PartialErrorHelper partialErrorHelper;
    @BindView(R.id.txtReceivedChange) TextView txtReceivedChange;
    @BindView(R.id.txtReadChange) TextView txtReadChange;
    @BindView(R.id.spinnerPeriod) Spinner spinnerPeriod;
    AnalyticsView analyticsView;
    /**
     * Set from the "noticeId" extra in loadNotice; stays 0 if that key is absent.
     */
    long noticeId;
    /**
     * Holds the 1-based spinner position the presenter expects; it starts at
     * Analytics.PERIOD_LAST_7_DAYS until a selection changes it.
     */
    int period = Analytics.PERIOD_LAST_7_DAYS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_analytics);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ButterKnife.bind(this);
        // The spinner listener installed here reads userActionsListener, which is only assigned
        // two statements later.
        setupPeriods();
        // loadNotice may call finish(), but finish() does not leave onCreate, so the steps below
        // still run.
        loadNotice();
        userActionsListener = new NoticeAnalyticsPresenter(this, this); // pass activity as context
        // partialErrorHelper must exist before the first loadData, because loadData at once calls
        // setProgressIndicator(true), which uses it.
        partialErrorHelper = new PartialErrorHelper(this);
        partialErrorHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadData(noticeId, period);
            }
        });
        // Initial fetch for the default period; setData later uses analyticsView, which is created
        // only after this request is issued.
        userActionsListener.loadData(noticeId, period);
        analyticsView = new AnalyticsView(this);
        new AppEvents(this).sendViewAnalytics("notice");
    }

    private void loadNotice() {
        try {
            // Bundle.getLong returns 0 for a missing key, so only a null extras bundle throws here
            // and reaches the catch.
            noticeId = getIntent().getExtras().getLong("noticeId");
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
                // A callback that reports the period already stored, such as reselecting the
                // current entry, does not start another request.
                if (period != tempPeriod) { // make sure 'real' change in selection
                    period = tempPeriod;
                    userActionsListener.loadData(noticeId, period);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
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
                // Refresh repeats the request with the current notice id and period.
                userActionsListener.loadData(noticeId, period);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setData(Analytics.NoticeAnalytics data) {
        // Content is made visible only here; setProgressIndicator(false) never shows it, so it
        // stays hidden until data arrives.
        llContent.setVisibility(View.VISIBLE);
        // The raw newRead and newReceived values go to AnalyticsView, which draws the chart and
        // formats the change labels from them.
        analyticsView.setReadReceived(chartReadReceived, data.newRead, data.newReceived);
        analyticsView.formatTextViewChange(txtReadChange, data.newRead);
        analyticsView.formatTextViewChange(txtReceivedChange, data.newReceived);
        analyticsView.setReadPerHour(chartReadPerHour, data.readPerHour);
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
