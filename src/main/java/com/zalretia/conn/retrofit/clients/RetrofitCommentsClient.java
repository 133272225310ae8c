/*
 * Sends comment requests for a notice to the server. Each method gets a CommentsService from
 * ServiceGenerator using the inherited auth token and context, builds one Retrofit Call and
 * enqueues it. The method returns at once, and the outcome arrives only through the caller's
 * callback. No state is kept between calls, and the token is read again for every request.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.CommentsService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitCommentsClient extends AbstractClient implements CommentsClient {

    public RetrofitCommentsClient(Context context) {
        super(context);
    }

    @Override
    public void comment(long noticeId, String content, Callback<JsonObject> callback) {
        // The body is a one-entry map keyed "content"; the notice id goes to the service method as
        // its own argument.
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("content", content);

        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<JsonObject> call = service.comment(noticeId, keyValues);
        call.enqueue(callback);
    }

    @Override
    public void deleteComment(long commentId, Callback<ResponseBody> callback) {
        // Delete and unlike are typed as ResponseBody rather than JsonObject, so their callbacks
        // receive the raw body without Gson parsing.
        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<ResponseBody> call = service.deleteComment(commentId);
        call.enqueue(callback);
    }

    @Override
    public void likeComment(long commentId, Callback<JsonObject> callback) {
        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<JsonObject> call = service.likeComment(commentId);
        call.enqueue(callback);
    }

    @Override
    public void unLikeComment(long commentId, Callback<ResponseBody> callback) {
        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<ResponseBody> call = service.unLikeComment(commentId);
        call.enqueue(callback);
    }

    @Override
    public void loadComments(long noticeId, long createdAfter, int start, int limit, Callback<JsonArray> callback) {
        // createdAfter, start and limit are forwarded as given with no range checks, so zero or
        // negative values reach the service unchanged.
        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<JsonArray> call = service.loadComments(noticeId, createdAfter, start, limit);
        call.enqueue(callback);
    }

    @Override
    public void loadCommentLikers(long commentId, Callback<JsonArray> callback) {
        CommentsService service = ServiceGenerator.createService(CommentsService.class, getAuthToken(), context);
        Call<JsonArray> call = service.loadCommentLikers(commentId);
        call.enqueue(callback);
    }

}
