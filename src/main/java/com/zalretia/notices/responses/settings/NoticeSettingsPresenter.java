/*
 * Sends a notice's reaction and comment settings to the server and keeps the view and the locally
 * stored notice in step. The view gets the new values before the request and has its switches
 * disabled while it runs. A rejected or failed request shows a message and calls setFailed, which
 * the view uses to restore the previous values. Only a successful response writes the values to
 * the local database.
 */
package com.zalretia.notices.responses.settings;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.NoticeClient;
import com.zalretia.conn.retrofit.clients.RetrofitNoticeClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Notice;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeSettingsPresenter implements NoticeSettingsContract.UserActionsListener {

    private NoticeSettingsContract.View view;
    private Context context;
    private NoticeClient noticeClient;

    public NoticeSettingsPresenter(Context context, NoticeSettingsContract.View view) {
        this.context = context;
        this.view = view;

        noticeClient = new RetrofitNoticeClient(context);
    }

    /**
     * With no network nothing is sent, and the view's settings and switches are set back to what
     * they were.
     */
    @Override
    public void updateNoticeSettings(final long noticeId, final boolean reactionsEnabled, final boolean commentsEnabled) {
        if(!App.isNetworkAvailable(context)) {
            view.showErrorMessage(context.getString(R.string.no_internet_connection));
            // The flipped switch already shows the change: it is applied and rolled back, as a
            // failed request does.
            view.setNoticeSettings(reactionsEnabled, commentsEnabled);
            view.setFailed();
        } else {
            // Applying the values first makes the view save the old ones, which setFailed later
            // restores.
            view.setNoticeSettings(reactionsEnabled, commentsEnabled);
            view.setProgressIndicator(true);

            noticeClient.updateNoticeSettings(noticeId, reactionsEnabled, commentsEnabled, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Switches are re-enabled on every response, success or not.
                    view.setProgressIndicator(false);

                    if(response.isSuccessful()) {

                        // Update notice settings in local DB
                        Db db = new Db();
                        // A fresh Db is opened per response and closed below. If the notice isn't
                        // stored locally, load gives null and nothing is written.
                        Notice notice = db.getDaoSession().getNoticeDao().load(noticeId);
                        if (notice != null) {
                            notice.setReactionsEnabled(reactionsEnabled);
                            notice.setCommentsEnabled(commentsEnabled);
                            db.getDaoSession().getNoticeDao().update(notice);
                        }
                        db.close();
                        
                    } else {
                        // A non-2xx status is handled like a network failure: a message, then a
                        // rollback.
                        view.showErrorMessage(context.getString(R.string.unable_to_connect));
                        view.setFailed();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    view.setProgressIndicator(false);
                    view.showErrorMessage(context.getString(R.string.unable_to_connect));
                    view.setFailed();
                }
            });
        }
    }
}
