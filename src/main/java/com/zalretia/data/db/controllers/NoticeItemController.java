/*
 * Handles per-user notice items: JSON parsing, unseen counts, bulk marking as seen, syncing read
 * state to the server, and deletion. The count, lookup and delete methods use the db field.
 * seeAllNotices and submitRead open their own Db, and submitRead also needs a context for its
 * Retrofit client.
 */
package com.zalretia.data.db.controllers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.RetrofitNoticeClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.data.db.models.NoticeItemDao;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeItemController {

    private Context context;
    private Db db;
    private String TAG = "NoticeItemController";

    public NoticeItemController(Context context) {
        this.context = context;
    }

    public NoticeItemController(Context context, Db db) {
        this.context = context;
        this.db = db;
    }

    public NoticeItemController(Db db) {
        this.db = db;
    }

    public NoticeItem fromJson(JsonObject jsonNoticeItem) {

        NoticeItem noticeItem = new NoticeItem();
        noticeItem.setId(jsonNoticeItem.get("id").getAsLong());
        noticeItem.setUserId(jsonNoticeItem.get("userId").getAsLong());
        noticeItem.setNoticeId(jsonNoticeItem.get("noticeId").getAsLong());
        noticeItem.setDateCreated(DateHelper.getDate(jsonNoticeItem.get("dateCreated").getAsLong()));
        noticeItem.setDateUpdated(DateHelper.getDate(jsonNoticeItem.get("dateUpdated").getAsLong()));
        return noticeItem;
    }

    /**
     * Counts items whose IsSeen is false. Needs a controller built with a Db.
     */
    public long getNoOfUnSeenNotices() {
        NoticeItemDao noticeItemDao = db.getDaoSession().getNoticeItemDao();
        return noticeItemDao.queryBuilder()
                .where(NoticeItemDao.Properties.IsSeen.eq(false))
                .count();
    }

    /**
     * Runs in the background with its own Db. The UPDATE has no WHERE, so every NOTICE_ITEM row
     * gets IsSeen = 1.
     */
    public void seeAllNotices() {
        App.runAsync(new Runnable() {
            @Override
            public void run() {
                Db db = new Db();
                String sql = "update NOTICE_ITEM set " + NoticeItemDao.Properties.IsSeen.columnName + "=?";
                db.getDb().execSQL(sql, new Object[] { 1 });
                db.close();
            }
        });

    }

    /**
     * Selects items that are read but not yet synced. For example, with 3 read items of which 1 is
     * synced, 2 are sent. Only a successful response marks them synced in one transaction. The Db
     * stays open until the callback runs and is closed on every path, including when nothing is
     * pending.
     */
    public void submitRead() {
        final Db db = new Db();
        final NoticeItemDao noticeItemDao = db.getDaoSession().getNoticeItemDao();
        final List<NoticeItem> noticeItems = noticeItemDao.queryBuilder()
                .where(NoticeItemDao.Properties.IsRead.eq(true))
                .where(NoticeItemDao.Properties.IsReadSynced.eq(false))
                .list();
        AppLogger.d(TAG, String.valueOf(noticeItems.size()));
        if (noticeItems.size() > 0) {
            RetrofitNoticeClient retrofitNoticeClient = new RetrofitNoticeClient(context);
            retrofitNoticeClient.submitRead(noticeItems, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        for (NoticeItem noticeItem : noticeItems) {
                            noticeItem.setIsReadSynced(true);
                        }
                        noticeItemDao.updateInTx(noticeItems);
                    } else {
                        AppLogger.e(TAG, "Error submitting read notices: " + response.message());
                    }
                    db.close();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLogger.e(TAG, "Error submitting read notices", t);
                    db.close();
                }
        });
        } else {
            // With nothing to send, no request is made and the handle is released here.
            db.close();
        }


    }

    public void delete(NoticeItem noticeItem) {
        NoticeItemDao noticeItemDao = db.getDaoSession().getNoticeItemDao();
        noticeItemDao.delete(noticeItem);
    }

    /**
     * Uses the notice's id. Needs a controller built with a Db.
     */
    public List<NoticeItem> getNoticeItems(Notice notice) {
        NoticeItemDao noticeItemDao = db.getDaoSession().getNoticeItemDao();
        return noticeItemDao.queryBuilder()
                .where(NoticeItemDao.Properties.NoticeId.eq(notice.getId()))
                .list();
    }

}
