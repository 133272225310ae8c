/*
 * Handles two follower actions, removing a user from a board and answering a request. Each method
 * gets a FollowerService with the current auth token and enqueues one asynchronous call, whose
 * JsonObject outcome goes to the callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.FollowerService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitFollowerClient extends AbstractClient implements FollowerClient {

    public RetrofitFollowerClient(Context context) {
        super(context);
    }

    @Override
    public void unFollow(long boardId, long userId, Callback<JsonObject> callback) {
        FollowerService service = ServiceGenerator.createService(FollowerService.class, getAuthToken(), context);
        Call<JsonObject> call = service.unFollow(boardId, userId);
        call.enqueue(callback);
    }

    @Override
    public void respondToRequest(long id, String response, Callback<JsonObject> callback) {
        FollowerService service = ServiceGenerator.createService(FollowerService.class, getAuthToken(), context);
        // The response string is passed straight to the service method without checking its value,
        // so any text, null included, is handed on.
        Call<JsonObject> call = service.respondToRequest(id, response);
        call.enqueue(callback);
    }
}
