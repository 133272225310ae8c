/*
 * Maps reacting to a notice, listing the users behind one reaction type and removing the caller's
 * reaction.
 */
package com.zalretia.conn.retrofit.services;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ReactionsService
{

    @POST("notices/{noticeId}/reactions")
    Call<JsonObject> reactToNotice(@Path("noticeId") long noticeId, @Body HashMap<String, String> values);

    /**
     * The reaction type string is inserted into the path, so it must be a type the server
     * recognizes.
     */
    @GET("notices/{noticeId}/reactions/{reactionType}/users")
    Call<JsonArray> getNoticeReactors(@Path("noticeId") long noticeId, @Path("reactionType") String reactionType);

    /**
     * Removal names no reaction type; the notice id alone identifies what to remove. The raw
     * ResponseBody is returned, with no JSON conversion.
     */
    @DELETE("notices/{noticeId}/reactions")
    Call<ResponseBody> removeReaction(@Path("noticeId") long noticeId);
}
