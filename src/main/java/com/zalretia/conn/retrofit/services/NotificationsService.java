/*
 * Maps one PUT that marks notifications read up to the given "d" marker.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Defines the notifications service
 */
public interface NotificationsService
{

    @PUT("notifications/read")
    Call<JsonObject> submitRead(@Query("d") long dataMarker);
}
