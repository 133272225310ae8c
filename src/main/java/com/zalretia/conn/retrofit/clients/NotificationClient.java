package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

/**
 * Marks the notifications updated up to dateUpdated as read. The call is asynchronous.
 */
public interface NotificationClient {
    void submitRead(long dateUpdated, Callback<JsonObject> callback);
}
