/*
 * Fetches one notice's analytics through RetrofitAnalyticsClient and reports the outcome to the
 * View. loadData first shows progress, then on a successful HTTP response parses the JSON body
 * with Analytics.getNoticeAnalytics and passes the result to setData. An error status or a failed
 * call ends in setError instead.
 */
package com.zalretia.analytics.notice;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.analytics.Analytics;
import com.zalretia.conn.retrofit.clients.AnalyticsClient;
import com.zalretia.conn.retrofit.clients.RetrofitAnalyticsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeAnalyticsPresenter implements NoticeAnalyticsContract.UserActionsListener {

    private final NoticeAnalyticsContract.View view;
    private Context context;
    private final AnalyticsClient analyticsClient;

    public NoticeAnalyticsPresenter(Context context, @NonNull NoticeAnalyticsContract.View view) {
        this.context = context;
        this.view = view;
        this.analyticsClient = new RetrofitAnalyticsClient(context);
    }

    @Override
    public void loadData(long noticeId, int period) {
        // Shown before the request starts, which also hides the content area.
        this.view.setProgressIndicator(true);
        analyticsClient.getNoticeAnalytics(noticeId, period, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                // isSuccessful holds only for HTTP 2xx codes; any other status goes to setError.
                if (response.isSuccessful()) {
                    Analytics.NoticeAnalytics noticeAnalytics = Analytics.getNoticeAnalytics(response.body());
                    view.setData(noticeAnalytics);
                } else {
                    view.setError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures go straight to setError without a
                // setProgressIndicator(false) call.
                view.setError();
            }
        });
    }
}
