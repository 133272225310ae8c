/*
 * Sends a push token to the server by wrapping it in a one-entry map under "token" and passing it
 * to PushService in one asynchronous call. The JsonObject result is delivered only to the
 * callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.PushService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitPushClient extends AbstractClient implements com.zalretia.conn.retrofit.clients.PushClient {

    public RetrofitPushClient(Context context) {
        super(context);
    }

    @Override
    public void submitToken(String token, Callback<JsonObject> callback) {
        HashMap<String, String> values = new HashMap<>();
        values.put("token", token);

        PushService service = ServiceGenerator.createService(PushService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitToken(values);
        call.enqueue(callback);
    }
}
