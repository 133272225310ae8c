/*
 * Reports to the server the time up to which notifications were read. It uses one
 * NotificationsService call, built with the current auth token and enqueued, so the caller learns
 * the result only through its callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.NotificationsService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitNotificationClient extends AbstractClient implements NotificationClient {

    public RetrofitNotificationClient(Context context){
        super(context);
    }

    @Override
    public void submitRead(long dateUpdated, Callback<JsonObject> callback) {
        NotificationsService service = ServiceGenerator.createService(NotificationsService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitRead(dateUpdated);
        call.enqueue(callback);
    }

}
