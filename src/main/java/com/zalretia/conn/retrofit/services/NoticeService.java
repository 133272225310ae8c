/*
 * Maps the notice endpoints for loading, reading responses, creating, changing settings, marking
 * items read and deleting. Most routes use "notices/", while load uses "notice/" and submitRead
 * uses "notice-items/".
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Defines the Notice service
 */
public interface NoticeService {

    /**
     * The singular "notice/" prefix differs from the other routes and must match the server
     * exactly.
     */
    @GET("notice/{noticeId}")
    Call<JsonObject> load(@Path("noticeId") long noticeId);

    @GET("notices/{noticeId}/responses")
    Call<JsonObject> getNoticeResponses(@Path("noticeId") long noticeId);

    @POST("notices/new")
    Call<JsonObject> create(@Body HashMap<String, String> values);

    @PUT("notices/{noticeId}/settings")
    Call<JsonObject> updateNoticeSettings(@Path("noticeId") long noticeId, @Body HashMap<String, String> values);

    /**
     * The body maps each key to an array of string maps, serialized as a JSON object of arrays of
     * objects.
     */
    @PUT("notice-items/read")
    Call<JsonObject> submitRead(@Body HashMap<String, HashMap<String, String>[]> readItems);

    @DELETE("notices/{noticeId}")
    Call<JsonObject> delete(@Path("noticeId") long noticeId);
}
