/*
 * Loads a board's notices through a Retrofit board client and converts the JSON array reply into
 * list items for the notices view. loadNotices turns on the progress indicator and starts the
 * asynchronous call. A received response goes to handleResponse, which maps success to results,
 * status 403 to the forbidden state and any other status to the error state. A network failure
 * shows the error directly.
 */
package com.zalretia.boards.boardnotices;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.notices.layout.NoticeListItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jsoup.Jsoup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardNoticesPresenter implements BoardNoticesContract.UserActionsListener {
    private final Context context;
    private final BoardNoticesContract.View view;
    private final BoardClient boardClient;

    public BoardNoticesPresenter(Context context, @NonNull BoardNoticesContract.View view) {
        this.context = context;
        this.view = view;
        this.boardClient = new RetrofitBoardClient(context);
    }

    @Override
    public void loadNotices(final long boardId) {
        view.setProgressIndicator(true);
        boardClient.getNotices(boardId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                // The board id is carried from the request into every item, because the reply
                // entries are not read for it.
                handleResponse(response, boardId);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.showErr();
            }

        });
    }

    private void handleResponse(Response<JsonArray> response, long boardId) {
        if (response.isSuccessful()) {
            // Each element must be an object holding id, title, content, hasAttachment and
            // dateCreated; none of these is checked for null.
            JsonArray results = response.body().getAsJsonArray();
            List<NoticeListItem> noticeListItems = new ArrayList<>();
            for (int i = 0; i < results.size(); i++) {
                JsonObject result = results.get(i).getAsJsonObject();
                long id = result.get("id").getAsLong();
                String title = result.get("title").getAsString();
                String content = result.get("content").getAsString();
                boolean hasAttachment = result.get("hasAttachment").getAsBoolean();
                // dateCreated is read as a number, converted with DateHelper, and later shown as a
                // relative time difference rather than a date.
                Date time = DateHelper.getDate(result.get("dateCreated").getAsLong());
                NoticeListItem noticeListItem = new NoticeListItem();
                noticeListItem.setId(id);
                noticeListItem.setBoardId(boardId);
                noticeListItem.setTitle(title);
                // Content is parsed as HTML and only its text is kept, so markup never reaches the
                // list item.
                noticeListItem.setContent(Jsoup.parse(content).text());
                noticeListItem.setHasAttachment(hasAttachment);
                noticeListItem.setTime(DateHelper.getPrettyTimeDifference(time));
                noticeListItems.add(noticeListItem);
            }
            view.setProgressIndicator(false);
            view.showResults(noticeListItems);
        } else if (response.code() == 403) {
            view.setProgressIndicator(false);
            view.showForbidden();
        } else {
            view.setProgressIndicator(false);
            view.showErr();
        }
    }
}
