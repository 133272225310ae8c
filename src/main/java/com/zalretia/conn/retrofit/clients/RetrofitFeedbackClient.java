/*
 * Submits user feedback by packing the four text fields into one map and sending it through
 * FeedbackService in a single asynchronous call. The JsonObject result reaches only the supplied
 * callback.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.FeedbackService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitFeedbackClient extends AbstractClient implements FeedbackClient {

    public RetrofitFeedbackClient(Context context) {
        super(context);
    }

    @Override
    public void submitFeedback(String content, String mood, String platform, String version, Callback<JsonObject> callback) {
        // Keys are fixed strings, and HashMap accepts null values, so a null argument is stored in
        // the map rather than rejected at this point.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("content", content);
        keyValues.put("mood", mood);
        keyValues.put("platform", platform);
        keyValues.put("version", version);

        FeedbackService service = ServiceGenerator.createService(FeedbackService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitFeedback(keyValues);
        call.enqueue(callback);
    }
}
