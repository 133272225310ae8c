/*
 * Counts and bulk-updates notification read and seen flags in the local table and reports read
 * state to the server. Counts use the db field. The bulk updates open their own Db on a background
 * thread. submitRead only makes a network call and logs failures.
 */
package com.zalretia.data.db.controllers;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.RetrofitNotificationClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.NotificationDao;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationController {

    private Context context;
    private Db db;
    private String TAG = "NotificationController";

    public NotificationController(Context context) {
        this.context = context;
    }

    public NotificationController(Context context, Db db) {
        this.context = context;
        this.db = db;
    }

    /**
     * Any exception, including a null db from the context-only constructor, is logged and the
     * count falls back to 0.
     */
    public long getNoOfUnreadNotifications() {
        long count = 0;
        try {
            NotificationDao notificationDao = db.getDaoSession().getNotificationDao();
            count = notificationDao.queryBuilder()
                    .where(NotificationDao.Properties.IsRead.eq(false))
                    .count();
        } catch (Exception e) {
            AppLogger.e("Notifications", e.getMessage(), e);
        }

        return count;
    }

    /**
     * Background update with no WHERE: every NOTIFICATION row gets IsRead = 1.
     */
    public void readAllNotifications() {
        App.runAsync(new Runnable() {
            @Override
            public void run() {
                Db db = new Db();
                String sql = "update NOTIFICATION set " + NotificationDao.Properties.IsRead.columnName + "=?";
                db.getDb().execSQL(sql, new Object[] { 1 });
                db.close();
            }
        });

    }

    /**
     * Unlike the unread count, this has no try block, so a null or closed db throws to the caller.
     */
    public long getNoOfUnSeenNotifications() {
        NotificationDao notificationDao = db.getDaoSession().getNotificationDao();
        return notificationDao.queryBuilder()
                .where(NotificationDao.Properties.IsSeen.eq(false))
                .count();
    }

    /**
     * Same pattern as readAllNotifications, setting IsSeen on every row.
     */
    public void seeAllNotifications() {
        App.runAsync(new Runnable() {
            @Override
            public void run() {
                Db db = new Db();
                String sql = "update NOTIFICATION set " + NotificationDao.Properties.IsSeen.columnName + "=?";
                db.getDb().execSQL(sql, new Object[] { 1 });
                db.close();
            }
        });

    }

    /**
     * Sends dateUpdated to the server. Either outcome only logs; no local rows change.
     */
    public void submitRead(long dateUpdated) {
        RetrofitNotificationClient retrofitNotificationClient = new RetrofitNotificationClient(context);
        retrofitNotificationClient.submitRead(dateUpdated, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    AppLogger.e(TAG, "Error submitting read notifications: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.e(TAG, "Error submitting read notifications", t);
            }
        });
    }
}
