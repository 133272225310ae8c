/*
 * Declares callback-based calls that fetch data changed since lastUpdated and report the
 * read-notifications timestamp.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface DataClient {
    void getNewData(long lastUpdated, Callback<JsonObject> callback);

    void submitReadNotifications(long lastReadDateUpdated, Callback<JsonObject> callback);
}
