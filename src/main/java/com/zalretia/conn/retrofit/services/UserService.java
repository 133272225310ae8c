/*
 * Maps the user endpoints that RetrofitUserClient calls. They cover account creation, availability
 * checks, login, logout, profile reads and edits, search, organizations, password recovery and
 * username submission. Whether a request carries an auth token is decided when ServiceGenerator
 * builds the proxy, not here.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the User service
 */
public interface UserService {


    @POST("users/new")
    Call<JsonObject> createAccount(@Body HashMap<String, String> values);

    /**
     * Availability checks use short query keys, "u" for a username and "e" for an email. The email
     * route sits outside the "users/" prefix.
     */
    @GET("users/username/exists")
    Call<JsonObject> checkUsername(@Query("u") String username);

    @GET("email/exists")
    Call<JsonObject> checkEmail(@Query("e") String email);

    /**
     * Login is a PUT, while social login is a POST to a different route.
     */
    @PUT("login")
    Call<JsonObject> login(@Body HashMap<String, String> values);

    @POST("sociallogin")
    Call<JsonObject> socialLogin(@Body HashMap<String, String> values);

    /**
     * Logout and deactivate send no body and return a string map.
     */
    @PUT("logout")
    Call<HashMap<String, String>> logout();


    /**
     * "user" without an id returns the profile of the user behind the request, while "user/{id}"
     * fetches another user.
     */
    @GET("user")
    Call<JsonObject> getProfile();

    @GET("user/{id}")
    Call<JsonObject> getUserProfile(@Path("id") long id);

    @PUT("user/deactivate")
    Call<HashMap<String, String>> deactivate();

    @PUT("user/edit")
    Call<JsonObject> updateProfile(@Body HashMap<String, String> nameValues);

    @GET("users/search")
    Call<JsonArray> search(@Query("q") String pattern);

    @GET("users/{userId}/organizations")
    Call<JsonArray> getOrganizations(@Path("userId") long userId);

    @POST("users/forgotpassword")
    Call<JsonObject> forgotPassword(@Body HashMap<String, String> values);

    /**
     * PUT to "users/username" with the chosen name in the body map.
     */
    @PUT("users/username")
    Call<JsonObject> submitUsername(@Body HashMap<String, String> values);

}
