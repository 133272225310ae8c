/*
 * Maps the follower actions: answering a follow request and removing a follower from a board.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Defines the Follower service
 */
public interface FollowerService
{

    /**
     * The action string becomes a path segment, which Retrofit URL-encodes by default.
     */
    @PUT("follower/{followerId}/request/{action}")
    Call<JsonObject> respondToRequest(@Path("followerId") long followerId, @Path("action") String action);

    /**
     * Both ids are path segments, in board-then-user order.
     */
    @DELETE("follower/{boardId}/{userId}/unfollow")
    Call<JsonObject> unFollow(@Path("boardId") long boardId, @Path("userId") long userId);
}
