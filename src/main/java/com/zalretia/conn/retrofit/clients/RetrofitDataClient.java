/*
 * Asks the server for data changed since a given time and reports when notifications were last
 * read. Each method gets a DataService with the current auth token and enqueues one asynchronous
 * call, whose JsonObject result goes to the callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.DataService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitDataClient extends AbstractClient implements DataClient {

    public RetrofitDataClient(Context context) {
        super(context);
    }

    @Override
    public void getNewData(long lastUpdated, Callback<JsonObject> callback) {
        // lastUpdated is forwarded as is; nothing here checks it, so 0 or any other value goes to
        // the service unchanged.
        DataService service = ServiceGenerator.createService(DataService.class, getAuthToken(), context);
        Call<JsonObject> call = service.getNewData(lastUpdated);
        call.enqueue(callback);
    }

    @Override
    public void submitReadNotifications(long lastReadDateUpdated, Callback<JsonObject> callback) {
        DataService service = ServiceGenerator.createService(DataService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitReadNotifications(lastReadDateUpdated);
        call.enqueue(callback);
    }
}
