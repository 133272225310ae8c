/*
 * Declares a callback-based submission of a push token to the server.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface PushClient {
    void submitToken(String token, Callback<JsonObject> callback);
}
