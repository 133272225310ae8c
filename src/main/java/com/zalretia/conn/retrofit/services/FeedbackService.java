/*
 * Maps a single POST that sends feedback as a string map in the JSON body.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Defines the feedback service
 */
public interface FeedbackService
{
    @POST("feedback")
    Call<JsonObject> submitFeedback(@Body HashMap<String, String> values);
}
