/*
 * Declares callback-based notice reactions: reacting, listing the reactors for one reaction, and
 * removing a reaction by notice id, which returns a raw ResponseBody.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public interface ReactionsClient {
    void reactToNotice(long notice, String reaction, Callback<JsonObject> callback);

    void getNoticeReactors(long notice, String reaction, Callback<JsonArray> callback);

    void removeReaction(long noticeId, Callback<ResponseBody> callback);
}
