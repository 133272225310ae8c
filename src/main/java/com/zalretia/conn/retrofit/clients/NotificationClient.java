package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

/**
 * Marks the notification with this id as read. The call is asynchronous.
 */
public interface NotificationClient {
    void submitRead(long id, Callback<JsonObject> callback);
}
