/*
 * Declares callback-based fetches of notice, board and organization analytics, each taking an
 * entity id and an integer period and answered with a JsonObject.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface AnalyticsClient {
    void getNoticeAnalytics(long id, int period, Callback<JsonObject> callback);

    void getBoardAnalytics(long id, int period, Callback<JsonObject> callback);

    void getOrganizationAnalytics(long id, int period, Callback<JsonObject> callback);
}
