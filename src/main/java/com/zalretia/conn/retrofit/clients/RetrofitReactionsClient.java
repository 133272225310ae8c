/*
 * Sets, removes and lists reactions on a notice. Each method gets a ReactionsService with the
 * current auth token and enqueues one call, so results arrive later through the callback. Setting
 * a reaction sends its type in a map, removing one is typed as a raw ResponseBody with no Gson
 * parsing, and listing returns a JsonArray of reactors for the given type.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.ReactionsService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitReactionsClient extends AbstractClient implements ReactionsClient {

    public RetrofitReactionsClient(Context context) {
        super(context);
    }

    @Override
    public void reactToNotice(long noticeId, String reactionType, Callback<JsonObject> callback) {
        HashMap<String, String> keyValues = new HashMap<>();
        // The type is stored under the key "reaction", not "reactionType", and its text is not
        // checked here.
        keyValues.put("reaction", reactionType);

        ReactionsService service = ServiceGenerator.createService(ReactionsService.class, getAuthToken(), context);
        Call<JsonObject> call = service.reactToNotice(noticeId, keyValues);
        call.enqueue(callback);
    }

    @Override
    public void removeReaction(long noticeId, Callback<ResponseBody> callback) {
        ReactionsService service = ServiceGenerator.createService(ReactionsService.class, getAuthToken(), context);
        Call<ResponseBody> call = service.removeReaction(noticeId);
        call.enqueue(callback);
    }

    @Override
    public void getNoticeReactors(long noticeId, String reactionType, Callback<JsonArray> callback) {
        // noticeId and reactionType go to the service unchanged; a null or unknown type is not
        // caught here.
        ReactionsService service = ServiceGenerator.createService(ReactionsService.class, getAuthToken(), context);
        Call<JsonArray> call = service.getNoticeReactors(noticeId, reactionType);
        call.enqueue(callback);
    }

}
