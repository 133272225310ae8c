/*
 * Declares callback-based calls that remove a user from a board's followers and answer a follow
 * request.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface FollowerClient {
    void unFollow(long boardId, long userId, Callback<JsonObject> callback);

    void respondToRequest(long id, String response, Callback<JsonObject> callback);
}
