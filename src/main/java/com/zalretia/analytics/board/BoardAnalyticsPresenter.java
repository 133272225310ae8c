/*
 * Fetches board analytics through a RetrofitAnalyticsClient and pushes the result to the view.
 * loadData turns on the progress indicator and requests the given board and period. On an HTTP
 * success it parses the JSON body into BoardAnalytics for setData, and it reports any other status
 * or a transport failure through setError.
 */
package com.zalretia.analytics.board;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.analytics.Analytics;
import com.zalretia.conn.retrofit.clients.AnalyticsClient;
import com.zalretia.conn.retrofit.clients.RetrofitAnalyticsClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardAnalyticsPresenter implements BoardAnalyticsContract.UserActionsListener {

    private Context context;
    private final BoardAnalyticsContract.View view;
    private final AnalyticsClient analyticsClient;

    public BoardAnalyticsPresenter(Context context, @NonNull BoardAnalyticsContract.View view) {
        this.context = context;
        this.view = view;
        analyticsClient = new RetrofitAnalyticsClient(context);
    }

    @Override
    public void loadData(long boardId, int period) {
        view.setProgressIndicator(true);
        analyticsClient.getBoardAnalytics(boardId, period, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Progress is turned off before branching, so both the data and the error paths of
                // onResponse end the loading state.
                view.setProgressIndicator(false);
                if (response.isSuccessful()) {
                    Analytics.BoardAnalytics data = Analytics.getBoardAnalytics(response.body());
                    view.setData(data);
                } else {
                    view.setError();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called when no HTTP response arrives, such as on a network error.
                view.setError();
            }
        });
    }
}
