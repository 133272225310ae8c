/*
 * Fetches the boards a user follows from the server and turns each JSON object into a BoardItem
 * for the list. Null text fields become empty strings, and each item's status comes from a local
 * follower record for that board and user. The progress indicator is turned off before any result
 * reaches the view. The view then gets either the built list, the forbidden state for a 403, or a
 * generic error for other statuses and network failures.
 */
package com.zalretia.user.userfollowing;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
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

class UserFollowingPresenter implements UserFollowingContract.UserActionsListener
{
    private final BoardClient boardClient;
    private final UserFollowingContract.View view;
    private final Context context;

    public UserFollowingPresenter(Context context, @NonNull UserFollowingContract.View view)
    {
        this.context = context;
        this.view = view;

        boardClient = new RetrofitBoardClient(context);
    }

    @Override
    public void loadUserBoardsFollowing(final long userId)
    {
        view.setProgressIndicator(true);

        boardClient.getUserBoardsFollowing(userId, new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                if (response.isSuccessful()) {
                    // Each element must be a JSON object with an id; a successful response with an
                    // empty array yields an empty list, which the view shows as its empty state.
                    JsonArray results = response.body().getAsJsonArray();
                    List<BoardItem> boardItems = new ArrayList<>();

                    // Numbers the items 1, 2, 3 in response order; the server id is kept
                    // separately through setId.
                    int generatedId = 0;

                    for (int i = 0; i < results.size(); i++)
                    {
                        JsonObject result = results.get(i).getAsJsonObject();

                        long id = result.get("id").getAsLong();
                        // A JSON null for name, description or linkSmall becomes an empty string,
                        // so the item never holds null text from these fields.
                        String title = result.get("name").isJsonNull()
                                ? ""
                                : result.get("name").getAsString();
                        String description = result.get("description").isJsonNull()
                                ? ""
                                : result.get("description").getAsString();
                        String linkSmall = result.get("linkSmall").isJsonNull()
                                ? ""
                                : result.get("linkSmall").getAsString();
                        // Stays null both when the key is absent and when its value is JSON null.
                        String followRestriction = null;

                        if (result.has("followRestriction"))
                        {
                            followRestriction = result.get("followRestriction").isJsonNull()
                                    ? null
                                    : result.get("followRestriction").getAsString();
                        }

                        Avatar avatar = new Avatar();
                        avatar.setLinkSmall(linkSmall);
                        // Only linkSmall comes from the response; both avatar dates are set from 0
                        // through DateHelper.
                        avatar.setDateUpdated(DateHelper.getDate(0L));
                        avatar.setDateCreated(DateHelper.getDate(0L));

                        BoardItem boardItem = new BoardItem();
                        boardItem.setId(id);
                        boardItem.setGeneratedId(++generatedId);
                        boardItem.setTitle(title);
                        boardItem.setDescription(description);
                        boardItem.setFollowRestriction(followRestriction);
                        boardItem.setAvatar(avatar);
                        boardItem.setShowFollowInfo(false);

                        String status = null;

                        Db db = new Db();

                        // Looks up the local follower record for this board id and the listed
                        // user's id. An accepted record gives "following", an unaccepted one gives
                        // "requested", and no record leaves status null. Example: a board whose
                        // record is not yet accepted shows as "requested".
                        FollowerItem followerItem = new FollowerController(null)
                                .loadFollower(id, userId);

                        if (followerItem != null)
                        {
                            if (followerItem.getAccepted())
                            {
                                status = "following";
                            }
                            else
                            {
                                status = "requested";
                            }
                        }

                        // A Db is opened and closed for every board in the response.
                        db.close();

                        boardItem.setStatus(status);

                        boardItems.add(boardItem);
                    }

                    // Progress is turned off before the list is handed over, as in the other two
                    // branches.
                    view.setProgressIndicator(false);
                    view.listLoadedBoards(boardItems);
                } else if (response.code() == 403) {
                    view.setProgressIndicator(false);
                    view.setForbidden();
                } else {
                    view.setProgressIndicator(false);
                    view.setError();
                }
            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                view.setProgressIndicator(false);
                view.setError();
            }
        });
    }
}
