/*
 * Creates, loads, deletes and configures notices and reports which notices were read, turning
 * typed arguments into string maps or nested arrays before passing them to NoticeService. Each
 * method gets the service with the current auth token, enqueues one asynchronous call and returns
 * at once, leaving the JsonObject result or failure to the callback. Booleans are sent as "1" or
 * "0" in both create and updateNoticeSettings, so the two requests encode the flags the same way.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.services.NoticeService;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitNoticeClient extends AbstractClient implements NoticeClient {

    public RetrofitNoticeClient(Context context){
        super(context);
    }

    @Override
    public void create(long boardId, String title, String content, boolean reactionsEnabled, boolean commentsEnabled, Callback<JsonObject> callback) {
        // Logs only the two flags, for example "Reactions: true Comments: false"; title and
        // content are not logged.
        AppLogger.d("NoticeClient", "Reactions: " + reactionsEnabled + " Comments: " + commentsEnabled);
        HashMap<String, String> keyValues = new HashMap<>();
        // Every map value is a string, so the long board id becomes decimal text; for example, 15
        // becomes "15".
        keyValues.put("boardId", String.valueOf(boardId));
        keyValues.put("title", title);
        keyValues.put("content", content);
        keyValues.put("reactionsEnabled", reactionsEnabled ? "1" : "0");
        keyValues.put("commentsEnabled", commentsEnabled ? "1" : "0");

        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.create(keyValues);
        call.enqueue(callback);
    }

    @Override
    public void load(long noticeId, Callback<JsonObject> callback) {
        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.load(noticeId);
        call.enqueue(callback);
    }

    @Override
    public void submitRead(List<NoticeItem> readNoticeItems, Callback<JsonObject> callback) {
        // Uses a raw array because Java cannot create an array of a generic type. There is exactly
        // one slot per read item, so an empty list sends an empty array, and a null list throws
        // before any request is made.
        HashMap<String, String>[] values = new HashMap[readNoticeItems.size()];
        for(int i = 0; i < readNoticeItems.size(); i++){
            NoticeItem readNoticeItem = readNoticeItems.get(i);
            HashMap<String, String> noticeItem = new HashMap<>();
            noticeItem.put("id", String.valueOf(readNoticeItem.getId()));
            // The read date goes through DateHelper.getUnixTimeStamp and then to text, so an item
            // with id 42 yields a map whose "id" is "42" plus its "dateRead" string.
            noticeItem.put("dateRead", String.valueOf(DateHelper.getUnixTimeStamp(readNoticeItem.getDateRead())));
            values[i]=noticeItem;
        }

        HashMap<String, HashMap<String, String>[]> keyValues = new HashMap<>();
        // All entries sit under the single key "notice_items", so the whole batch goes in one
        // request.
        keyValues.put("notice_items", values);

        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.submitRead(keyValues);
        call.enqueue(callback);
    }

    @Override
    public void delete(long noticeId, Callback<JsonObject> callback) {
        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.delete(noticeId);
        call.enqueue(callback);
    }

    @Override
    public void getNoticeResponses(long noticeId, Callback<JsonObject> callback) {
        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.getNoticeResponses(noticeId);
        call.enqueue(callback);
    }

    @Override
    public void updateNoticeSettings(long noticeId, boolean reactionsEnabled, boolean commentsEnabled, Callback<JsonObject> callback) {
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("reactionsEnabled", reactionsEnabled ? "1" : "0");
        keyValues.put("commentsEnabled", commentsEnabled ? "1" : "0");

        NoticeService service = ServiceGenerator.createService(NoticeService.class, getAuthToken(), context);
        Call<JsonObject> call = service.updateNoticeSettings(noticeId, keyValues);
        call.enqueue(callback);
    }


}
