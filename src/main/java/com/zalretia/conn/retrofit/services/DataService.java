/*
 * Maps a data fetch and a read-marker submission, both keyed by a long "d" query parameter.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Defines the data service
 */
public interface DataService {


    @GET("data")
    Call<JsonObject> getNewData(@Query("d") long dataMarker);

    /**
     * Same route and parameter as NotificationsService.submitRead.
     */
    @PUT("notifications/read")
    Call<JsonObject> submitReadNotifications(@Query("d") long dataMarker);
}
