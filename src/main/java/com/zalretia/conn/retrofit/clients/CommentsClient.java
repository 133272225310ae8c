/*
 * Declares callback-based comment operations on notices: paged loading after a timestamp, posting,
 * deleting, liking, unliking and listing likers. Delete and unlike deliver a raw ResponseBody
 * rather than parsed JSON.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Callback;

public interface CommentsClient {
    void loadComments(long noticeId, long createdAfter, int start, int limit, Callback<JsonArray> callback);

    void deleteComment(long id, Callback<ResponseBody> callback);

    void comment(long notice, String content, Callback<JsonObject> callback);

    void loadCommentLikers(long comment, Callback<JsonArray> callback);

    void likeComment(long comment, Callback<JsonObject> callback);

    void unLikeComment(long comment, Callback<ResponseBody> callback);
}
