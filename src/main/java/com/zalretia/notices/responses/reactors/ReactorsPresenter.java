/*
 * Loads who reacted to a notice or liked a comment, and hands them to the view as list items. Both
 * load methods turn the view's progress indicator on and start an asynchronous request through
 * their client. An HTTP response goes to one shared parser, while a network failure turns the
 * indicator off and reports an error. The parser turns each JSON user into a SearchItem with a
 * display name and avatar links, so both kinds of list look the same.
 */
package com.zalretia.notices.responses.reactors;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.CommentsClient;
import com.zalretia.conn.retrofit.clients.ReactionsClient;
import com.zalretia.conn.retrofit.clients.RetrofitCommentsClient;
import com.zalretia.conn.retrofit.clients.RetrofitReactionsClient;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.search.SearchItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReactorsPresenter implements ReactorsContract.UserActionsListener {

    Context context;
    ReactorsContract.View view;
    ReactionsClient reactionsClient;
    CommentsClient commentsClient;

    /**
     * Both clients are created here from the context, so every presenter makes its own pair.
     */
    public ReactorsPresenter(Context context, ReactorsContract.View view) {
        this.context = context;
        this.view = view;
        reactionsClient = new RetrofitReactionsClient(context);
        commentsClient = new RetrofitCommentsClient(context);
    }

    @Override
    public void loadNoticeReactors(long noticeId, String reactionType) {
        view.setProgressIndicator(true);

        reactionsClient.getNoticeReactors(noticeId, reactionType, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setError();
            }
        });
    }

    @Override
    public void loadCommentLikers(long commentId) {
        view.setProgressIndicator(true);

        commentsClient.loadCommentLikers(commentId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setError();
            }
        });
    }

    /**
     * Every path ends with the progress indicator off, followed by either the parsed list or an
     * error. A non-2xx response counts as an error, the same as a network failure.
     */
    private void handleResponse(Response<JsonArray> response) {
        if(response.isSuccessful()) {
            JsonArray results = response.body().getAsJsonArray();
            List<SearchItem> searchItems = new ArrayList<>();

            for (int i = 0; i < results.size(); i++) {
                JsonObject result = results.get(i).getAsJsonObject();
                long id = result.get("userId").getAsLong();
                // A JSON null for username or either name becomes an empty string, while null
                // avatar links stay null.
                String username = (result.get("username").isJsonNull()) ? "" : result.get("username").getAsString();
                String firstName = (result.get("firstName").isJsonNull()) ? "" : result.get("firstName").getAsString();
                String lastName = (result.get("lastName").isJsonNull()) ? "" : result.get("lastName").getAsString();
                String linkSmall = (result.get("linkSmall").isJsonNull()) ? null : result.get("linkSmall").getAsString();
                String linkNormal = (result.get("linkNormal").isJsonNull()) ? null : result.get("linkNormal").getAsString();
                String fullName = firstName + " " + lastName;
                // For example, firstName "Ana" with lastName null gives "Ana ", which the trim
                // below turns into the title "Ana". With both names null the joined " " trims to
                // empty, so the username is used instead.
                if (fullName.trim().equals("")) fullName = username;

                Avatar avatar = new Avatar();
                avatar.setLinkNormal(linkNormal);
                avatar.setLinkSmall(linkSmall);
                avatar.setDateUpdated(DateHelper.getDate(0L));
                avatar.setDateCreated(DateHelper.getDate(0L));

                SearchItem searchItem = new SearchItem();
                searchItem.setId(id);
                searchItem.setTitle(fullName.trim());
                // The username is shown again as the description, even when it already became the
                // title.
                searchItem.setDescription(username);
                searchItem.setAvatar(avatar);
                searchItem.setAvatarType(1);
                searchItem.setAvatarRounded(true);

                searchItems.add(searchItem);
            }

            view.setProgressIndicator(false);
            view.showReactors(searchItems);

        } else {
            view.setProgressIndicator(false);
            view.setError();
        }
    }
}
