/*
 * Handles reactions and response counts for a notice. Adding and removing a reaction go through
 * the reactions client, fetching counts goes through the notice client, and the results reach the
 * view. The notice row's responses column works as a cache: a successful fetch stores the raw
 * JSON, and a successful add or remove resets it to null. Each database access opens a Db, works
 * through the NoticeDao and closes it. Network availability is checked first; without a network,
 * adding or removing shows an error and fetching does nothing.
 */
package com.zalretia.notices.responses;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.NoticeClient;
import com.zalretia.conn.retrofit.clients.ReactionsClient;
import com.zalretia.conn.retrofit.clients.RetrofitNoticeClient;
import com.zalretia.conn.retrofit.clients.RetrofitReactionsClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeDao;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponsesPresenter implements ResponsesContract.UserActionsListener {
    private final String TAG = "Reactions";
    private final ResponsesContract.View responsesView;

    private final Context context;
    private final ReactionsClient reactionsClient;
    private final AppEvents appEvents;
    private final NoticeClient noticeClient;

    public ResponsesPresenter(Context context,
                              @NonNull ResponsesContract.View responsesView) {
        this.context = context;
        this.responsesView = responsesView;

        this.reactionsClient = new RetrofitReactionsClient(context);
        this.noticeClient = new RetrofitNoticeClient(context);
        this.appEvents = new AppEvents(context);
    }

    @Override
    public void reactToNotice(final long noticeId, final String reactionType) {
        if (!App.isNetworkAvailable(context)) {
            responsesView.showErrorMessage(context.getString(R.string.no_internet_connection));
        } else {
            responsesView.setLoading(true);
            AppLogger.d(TAG, reactionType);
            // On failure the view's reaction is removed again and the message follows the status:
            // 404 means the notice no longer exists, 403 that reacting is not allowed, and any
            // other status shows a connection error.
            reactionsClient.reactToNotice(noticeId, reactionType, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        //Clear the cached responses of the notice
                        Db db = new Db();
                        NoticeDao noticeDao = db.getDaoSession().getNoticeDao();
                        Notice notice = noticeDao.load(noticeId);
                        // A notice with no local row has nothing cached, so only an existing row
                        // is updated.
                        if (notice != null) {
                            notice.setResponses(null);
                            noticeDao.update(notice);
                        }
                        db.close();
                        // The analytics event is sent only after the server accepts the reaction.
                        appEvents.sendAddReactionAnalytics(reactionType);
                    } else {
                        responsesView.removeUserReaction();
                        if (response.code() == 404) {
                            responsesView.showErrorMessage(context.getString(R.string.notice_no_longer_exists));
                        } else if (response.code() == 403) {
                            responsesView.showErrorMessage(context.getString(R.string.not_allowed_to_react_to_notice));
                        } else {
                            responsesView.showErrorMessage(context.getString(R.string.unable_to_connect));
                        }
                    }
                    // Loading is cleared on both the success and the error branch.
                    responsesView.setLoading(false);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    responsesView.removeUserReaction();
                    responsesView.showErrorMessage(context.getString(R.string.unable_to_connect));
                    responsesView.setLoading(false);
                }
            });
        }
    }

    @Override
    public void getNoticeResponses(final long noticeId) {
        // With no network nothing happens. A non-success response or a failure also leaves the
        // view unchanged, with no message.
        if (App.isNetworkAvailable(context)) {
            noticeClient.getNoticeResponses(noticeId, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        JsonObject responsesJson = response.body().getAsJsonObject();
                        Db db = new Db();
                        NoticeDao noticeDao = db.getDaoSession().getNoticeDao();
                        Notice notice = noticeDao.load(noticeId);
                        if (notice != null) {
                            // The whole body is cached as a string on the row. The view is updated
                            // afterwards even when no local row exists.
                            notice.setResponses(responsesJson.toString());
                            AppLogger.d(TAG, responsesJson.toString());
                            noticeDao.update(notice);
                        }
                        db.close();

                        processNoticeResponses(responsesJson);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });
        }
    }

    @Override
    public void processNoticeResponses(JsonObject responsesJson) {
        JsonArray reactionsJson = responsesJson.getAsJsonArray("reactions");
        String[] reactions = new String[reactionsJson.size()];
        long[] reactionCounts = new long[reactionsJson.size()];
        for (int i = 0; i < reactionsJson.size(); i++) {
            JsonObject reactionJson = reactionsJson.get(i).getAsJsonObject();
            reactions[i] = reactionJson.get("reactionType").getAsString();
            reactionCounts[i] = reactionJson.get("count").getAsLong();
        }
        // A JSON null becomes a Java null; a missing "user_reaction" key throws.
        String userReaction = responsesJson.get("user_reaction").isJsonNull() ? null : responsesJson.get("user_reaction").getAsString();
        int commentCount = responsesJson.getAsJsonObject("comments").get("count").getAsInt();
        responsesView.setNoticeResponses(userReaction, reactions, reactionCounts, commentCount);
    }

    @Override
    public void removeReaction(final long noticeId, final String reactionType) {
        if (!App.isNetworkAvailable(context)) {
            responsesView.showErrorMessage(context.getString(R.string.no_internet_connection));
        } else {
            // Unlike reactToNotice, the view drops the reaction before the request is sent. A
            // failure or a non-success status does not restore it and shows no message; only
            // loading is cleared.
            responsesView.removeUserReaction();
            responsesView.setLoading(true);

            // Only the notice id is sent to the server; reactionType is used just for the
            // analytics event.
            reactionsClient.removeReaction(noticeId, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        Db db = new Db();
                        NoticeDao noticeDao = db.getDaoSession().getNoticeDao();
                        Notice notice = noticeDao.load(noticeId);
                        if (notice != null) {
                            notice.setResponses(null);
                            noticeDao.update(notice);
                        }
                        db.close();
                        appEvents.sendRemoveReactionAnalytics(reactionType);
                    }
                    responsesView.setLoading(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    responsesView.setLoading(false);
                }
            });
        }
    }
}
