/*
 * Fetches one organization's analytics through RetrofitAnalyticsClient and reports the outcome to
 * the View. loadData first shows progress, then on a successful HTTP response parses the JSON body
 * with Analytics.getOrganizationAnalytics and passes the result to setData. An error status or a
 * failed call ends in setError instead.
 */
package com.zalretia.analytics.organization;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.analytics.Analytics;
import com.zalretia.conn.retrofit.clients.AnalyticsClient;
import com.zalretia.conn.retrofit.clients.RetrofitAnalyticsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OrgAnalyticsPresenter implements OrgAnalyticsContract.UserActionsListener {

    private final OrgAnalyticsContract.View view;
    private Context context;
    private final AnalyticsClient analyticsClient;

    public OrgAnalyticsPresenter(Context context, @NonNull OrgAnalyticsContract.View view) {
        this.context = context;
        this.view = view;
        this.analyticsClient = new RetrofitAnalyticsClient(context);
    }

    @Override
    public void loadData(long orgId, int period) {
        // Shown before the request starts, which also hides the content area.
        this.view.setProgressIndicator(true);
        analyticsClient.getOrganizationAnalytics(orgId, period, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                // isSuccessful holds only for HTTP 2xx codes; any other status goes to setError.
                if (response.isSuccessful()) {
                    Analytics.OrganizationAnalytics organizationAnalytics = Analytics.getOrganizationAnalytics(response.body());
                    view.setData(organizationAnalytics);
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
