/*
 * Declares callback-based notice operations: creating one on a board, loading, deleting, fetching
 * responses, changing the reaction and comment settings, and reporting read notices.
 */
package com.zalretia.conn.retrofit.clients;

import com.google.gson.JsonObject;
import com.zalretia.data.db.models.NoticeItem;

import java.util.List;

import retrofit2.Callback;

public interface NoticeClient {
    /**
     * Takes a whole list of NoticeItem models in one call, unlike the single-id methods below.
     */
    void submitRead(List<NoticeItem> data, Callback<JsonObject> callback);

    void create(long board, String title, String content, boolean reactionsEnabled, boolean commentsEnabled, Callback<JsonObject> callback);

    void load(long id, Callback<JsonObject> callback);

    void delete(long id, Callback<JsonObject> callback);

    void getNoticeResponses(long notice, Callback<JsonObject> callback);

    void updateNoticeSettings(long notice, boolean reactionsEnabled, boolean commentsEnabled, Callback<JsonObject> callback);
}
