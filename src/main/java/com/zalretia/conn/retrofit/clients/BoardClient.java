/*
 * Declares the board operations sent to the server. Each reports through a Retrofit Callback
 * instead of returning a value. Single-board results arrive as a JsonObject, while search,
 * requests, notices and followed boards arrive as a JsonArray.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Callback;

public interface BoardClient {
    void create(long org, String name, String description, String followRestriction, String visibility, Callback<JsonObject> callback);

    void get(long id, Callback<JsonObject> callback);

    void update(long id, String name, String description, String followRestriction, String visibility, Callback<JsonObject> callback);

    void delete(long id, Callback<JsonObject> callback);

    /**
     * start and limit page the search results; the callback receives one page as an array.
     */
    void search(String query, int start, int limit, Callback<JsonArray> callback);

    void follow(long id, Callback<JsonObject> callback);

    void getFollowers(long id, Callback<JsonObject> callback);

    void getRequests(long id, Callback<JsonArray> callback);

    void getNotices(long board, Callback<JsonArray> callback);

    void getNoOfFollowers(long id, Callback<JsonObject> callback);

    void getUserBoardsFollowing(long userId, Callback<JsonArray> callback);
}
