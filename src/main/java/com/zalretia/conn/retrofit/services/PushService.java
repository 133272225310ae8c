/*
 * Maps one PUT that submits a push token and related values as a string map in the JSON body.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

/**
 * Defines the Push Service
 */

public interface PushService
{

    @PUT("push/token")
    Call<JsonObject> submitToken(@Body HashMap<String, String> values);

}
