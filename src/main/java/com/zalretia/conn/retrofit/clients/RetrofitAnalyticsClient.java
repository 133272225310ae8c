/*
 * Implements AnalyticsClient by building an AnalyticsService from ServiceGenerator on each call,
 * using the current auth token and context, and enqueueing the matching call. The three methods
 * differ only in which service method they invoke. The callback receives either the response or
 * the failure.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.AnalyticsService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitAnalyticsClient extends AbstractClient implements AnalyticsClient {


    public RetrofitAnalyticsClient(Context context) {
        super(context);
    }

    @Override
    public void getNoticeAnalytics(long id, int period, Callback<JsonObject> callback) {
        // The token is read again on every call, so a token stored after this client was created
        // is still used.
        AnalyticsService client = ServiceGenerator.createService(AnalyticsService.class, getAuthToken(), context);
        Call<JsonObject> call = client.getNoticeAnalytics(id, period);
        // enqueue returns at once; the result reaches the callback later, and nothing is returned
        // to the caller.
        call.enqueue(callback);
    }

    @Override
    public void getBoardAnalytics(long id, int period, Callback<JsonObject> callback) {
        AnalyticsService client = ServiceGenerator.createService(AnalyticsService.class, getAuthToken(), context);
        Call<JsonObject> call = client.getBoardAnalytics(id, period);
        call.enqueue(callback);
    }

    @Override
    public void getOrganizationAnalytics(long id, int period, Callback<JsonObject> callback) {
        AnalyticsService client = ServiceGenerator.createService(AnalyticsService.class, getAuthToken(), context);
        Call<JsonObject> call = client.getOrganizationAnalytics(id, period);
        call.enqueue(callback);
    }
}
