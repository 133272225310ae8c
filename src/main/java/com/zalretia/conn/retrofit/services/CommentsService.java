/*
 * Maps the comment endpoints for notices: posting, paged loading, deletion, liking, unliking and
 * listing the users who liked a comment. Posting and loading are addressed by notice id, while the
 * other routes are addressed by comment id.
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
import retrofit2.http.Query;

public interface CommentsService
{

     @POST("notices/{noticeId}/comments")
     Call<JsonObject> comment(@Path("noticeId") long noticeId, @Body HashMap<String, String> comment);

     /**
      * Three query filters are combined: "createdAfter" takes the caller's long time value, and
      * "start" and "limit" page through the matches.
      */
     @GET("notices/{noticeId}/comments")
     Call<JsonArray> loadComments(@Path("noticeId") long noticeId,
                                  @Query("createdAfter") long time, @Query("start") int start,
                                  @Query("limit") int limit);

     /**
      * Returns the raw ResponseBody, so no JSON conversion is attempted and an empty reply does
      * not fail parsing.
      */
     @DELETE("notices/comments/{commentId}")
     Call<ResponseBody> deleteComment(@Path("commentId") long commentId);

     @POST("notices/comments/{commentId}/like")
     Call<JsonObject> likeComment(@Path("commentId") long commentId);

     /**
      * Unlike is a DELETE on its own "/unlike" path, not a DELETE on the "/like" path used to
      * like.
      */
     @DELETE("notices/comments/{commentId}/unlike")
     Call<ResponseBody> unLikeComment(@Path("commentId") long commentId);

     @GET("notices/comments/{commentId}/like/users")
     Call<JsonArray> loadCommentLikers(@Path("commentId") long commentId);




}
