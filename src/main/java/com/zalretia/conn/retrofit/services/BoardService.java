/*
 * Maps the board endpoints: paged search, lookups, follower queries, notices, creation, following,
 * update and deletion. Reads return JsonObject or JsonArray depending on whether the route yields
 * one record or a list. Create and update send a string map as the JSON body.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Defines the Board service
 */
public interface BoardService {


    /**
     * Paged search: "start" and "limit" are passed through unchanged, so start=20 with limit=10
     * asks the server for the window after the first twenty results.
     */
    @GET("boards/search")
    Call<JsonArray> search(@Query("q") String pattern, @Query("start") int start, @Query("limit") int limit);

    @GET("boards/{id}")
    Call<JsonObject> get(@Path("id") long id);

    /**
     * The follower, notice and update routes use "board/", while the others use "boards/". Each
     * string must match its server route exactly.
     */
    @GET("board/{id}/followers")
    Call<JsonObject> getFollowers(@Path("id") long id);

    @GET("board/{id}/followers/count")
    Call<JsonObject> getNoOfFollowers(@Path("id") long id);

    @GET("board/{id}/followers/requests")
    Call<JsonArray> getRequests(@Path("id") long id);

    @GET("board/{id}/notices")
    Call<JsonArray> getNotices(@Path("id") long id);

    /**
     * The user id, not a board id, fills the path here, for example 9 gives "boards/9/following".
     */
    @GET("boards/{userId}/following")
    Call<JsonArray> getUserBoardsFollowing(@Path("userId") long userId);

    @POST("boards/new")
    Call<JsonObject> create(@Body HashMap<String, String> values);

    /**
     * Follow is a POST with no body; only the board id in the path identifies the target.
     */
    @POST("boards/{id}/follow")
    Call<JsonObject> follow(@Path("id") long id);

    /**
     * Retrofit binds parameters by annotation, so putting the body before the path id does not
     * affect the request.
     */
    @PUT("board/{id}")
    Call<JsonObject> update(@Body HashMap<String, String> values,@Path("id") long id);

    @DELETE("boards/{id}")
    Call<JsonObject> delete(@Path("id") long boardId);
}
