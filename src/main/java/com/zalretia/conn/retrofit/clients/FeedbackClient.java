/*
 * Declares a callback-based submission of user feedback text with mood, platform and version.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface FeedbackClient {
    void submitFeedback(String content, String mood, String platform, String version, Callback<JsonObject> callback);
}
