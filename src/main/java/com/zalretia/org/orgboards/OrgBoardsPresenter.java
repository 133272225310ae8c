/*
 * Loads an organization's boards through OrgClient and turns the returned JSON array into
 * BoardItem objects for the view. Each load first switches the view's progress indicator on. The
 * asynchronous callback then either parses the body and hands the list to listLoadedBoards, or
 * reports an error. While parsing, each board is marked with the current user's follow status from
 * the local database. That user's id is read from Db once, in the constructor.
 */
package com.zalretia.org.orgboards;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.FollowerController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.menu.boards.BoardItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OrgBoardsPresenter implements OrgBoardsContract.UserActionsListener {
    private long userId;
    private final Context context;
    private final OrgBoardsContract.View view;
    private final OrgClient orgClient;

    OrgBoardsPresenter(Context context, @NonNull OrgBoardsContract.View view) {
        this.context = context;
        this.view = view;
        this.orgClient = new RetrofitOrgClient(context);

        Db db = new Db();
        userId = db.getCurrentUser().getId();
        db.close();
    }

    @Override
    public void loadBoardsRemote(final long orgId) {
        view.setProgressIndicator(true);
        orgClient.getBoards(orgId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                handleResponse(response, orgId);
            }
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setError();
            }
        });
    }

    private void handleResponse(Response<JsonArray> response, long orgId) {
        if (response.isSuccessful()) {
            // Each element is expected to carry id, name, description and linkSmall. Only
            // followRestriction is checked for presence, and only linkSmall and followRestriction
            // may be JSON null.
            JsonArray results = response.body().getAsJsonArray();
            List<BoardItem> boardItems = new ArrayList<>();

            // Boards are numbered by response position starting at 1, because the counter is
            // pre-incremented. For example, three boards get 1, 2 and 3 whatever their server ids
            // are.
            int generatedId = 0;
            for (int i = 0; i < results.size(); i++) {
                JsonObject result = results.get(i).getAsJsonObject();
                long id = result.get("id").getAsLong();
                String name = result.get("name").getAsString();
                String description = result.get("description").getAsString();

                String linkSmall;
                if (result.get("linkSmall").isJsonNull()) {
                    linkSmall = null;
                } else {
                    linkSmall = result.get("linkSmall").getAsString();
                }

                String followRestriction;
                if(result.has("followRestriction")) {
                    if (result.get("followRestriction").isJsonNull()) {
                        followRestriction = null;
                    } else {
                        followRestriction = result.get("followRestriction").getAsString();
                    }
                } else {
                    followRestriction = null;
                }

                BoardItem boardItem = new BoardItem();
                boardItem.setId(id); boardItem.setGeneratedId(++generatedId); boardItem.setOrgId(orgId);
                boardItem.setTitle(name); boardItem.setDescription(description); boardItem.setFollowRestriction(followRestriction);
                boardItem.setShowFollowInfo(true);

                // Status comes from the locally stored follower record for this user and board. An
                // accepted record gives following, one not yet accepted gives requested, and no
                // record leaves status null.
                String status = null;
                Db db = new Db();
                FollowerItem followerItem = new FollowerController(null).loadFollower(id, userId);
                if(followerItem != null) {
                    if(followerItem.getAccepted()) {
                        status = "following";
                    } else {
                        status = "requested";
                    }
                }
                db.close();

                boardItem.setStatus(status);

                Avatar avatar = new Avatar();
                // The small link also fills the normal link, and a null linkSmall is passed on as
                // null. Both dates come from DateHelper.getDate(0).
                avatar.setLinkSmall(linkSmall); avatar.setLinkNormal(linkSmall);
                avatar.setDateUpdated(DateHelper.getDate(0)); avatar.setDateCreated(DateHelper.getDate(0));
                boardItem.setAvatar(avatar);

                boardItems.add(boardItem);
            }

            view.setProgressIndicator(false);
            view.listLoadedBoards(boardItems);
        }
        else {
            // A non-success status, such as 404, switches progress off and shows the error state
            // instead of a list.
            view.setProgressIndicator(false);
            view.setError();
        }
    }
}
