/*
 * Implements BoardClient over BoardService. Every method asks ServiceGenerator for a service with
 * the current auth token and context, builds one call, and enqueues it with the caller's callback,
 * returning nothing. create and update send their fields as a string map, while the other methods
 * pass ids or search terms directly. No method checks its arguments, so nulls and any id values
 * are passed on to the service unchanged.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.BoardService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.data.db.Db;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitBoardClient extends AbstractClient implements BoardClient {

    public RetrofitBoardClient(Context context) {
        super(context);
    }

    @Override
    public void create(long org, String name, String description, String followRestriction, String visibility, Callback<JsonObject> callback) {
        // The org id is turned into its decimal string, so every map value is a String; a null
        // name or other field is put into the map as a null value.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("org", String.valueOf(org));
        keyValues.put("name", name);
        keyValues.put("description", description);
        keyValues.put("followRestriction", followRestriction);
        keyValues.put("visibility", visibility);

        // Every method repeats this lookup rather than keeping a service in a field, so a token
        // change between calls takes effect.
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);

        // Nothing goes out on the network until enqueue, and each call object is used only once.
        Call<JsonObject> jsonObjectCall = client.create(keyValues);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void get(long id, Callback<JsonObject> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);

        Call<JsonObject> jsonObjectCall = client.get(id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void update(long id, String name, String description, String followRestriction, String visibility, Callback<JsonObject> callback) {
        // Unlike create, no org key is sent; the board is named by id, which is passed to the
        // service apart from the map.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("name", name);
        keyValues.put("description", description);
        keyValues.put("followRestriction", followRestriction);
        keyValues.put("visibility", visibility);

        // Db.getAuthToken is the same source that getAuthToken reads, so this uses the same token
        // as the other methods.
        BoardService client = ServiceGenerator.createService(BoardService.class, Db.getAuthToken(), context);

        Call<JsonObject> jsonObjectCall = client.update(keyValues, id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void delete(long id, Callback<JsonObject> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        Call<JsonObject> jsonObjectCall = client.delete(id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void search(String query, int start, int limit, Callback<JsonArray> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        // start and limit are passed through unchanged; no bounds are applied here.
        Call<JsonArray> jsonArrayCall = client.search(query, start, limit);
        jsonArrayCall.enqueue(callback);
    }

    @Override
    public void follow(long id, Callback<JsonObject> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);

        Call<JsonObject> jsonObjectCall = client.follow(id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void getFollowers(long id, Callback<JsonObject> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        Call<JsonObject> jsonObjectCall = client.getFollowers(id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void getRequests(long id, Callback<JsonArray> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        Call<JsonArray> jsonArrayCall = client.getRequests(id);
        jsonArrayCall.enqueue(callback);
    }

    @Override
    public void getNotices(long board, Callback<JsonArray> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        Call<JsonArray> jsonArrayCall = client.getNotices(board);
        jsonArrayCall.enqueue(callback);
    }

    @Override
    public void getNoOfFollowers(long id, Callback<JsonObject> callback) {
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);

        Call<JsonObject> jsonObjectCall = client.getNoOfFollowers(id);
        jsonObjectCall.enqueue(callback);
    }

    @Override
    public void getUserBoardsFollowing(long userId, Callback<JsonArray> callback) {
        // userId names whose followed boards are loaded; it need not be the signed-in user, whose
        // token still authenticates the request.
        BoardService client = ServiceGenerator.createService(BoardService.class, getAuthToken(), context);
        Call<JsonArray> jsonArrayCall = client.getUserBoardsFollowing(userId);
        jsonArrayCall.enqueue(callback);
    }
}
