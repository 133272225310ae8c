/*
 * Runs follow and unfollow requests for board list items and keeps the list and the local database
 * in step with the results. Each action checks for a network, disables the item, shows the
 * expected outcome at once and sends the request. Its callback then keeps or reverts that status,
 * re-enables the item and redraws. A successful follow stores the returned follower record and, if
 * missing, a minimal board row. A successful unfollow removes them, but keeps the board when the
 * user collaborates in the board's organization.
 */
package com.zalretia.menu.boards;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.FollowerClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitFollowerClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.FollowerController;
import com.zalretia.data.db.controllers.OrgCollaboratorController;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.BoardDao;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.FollowerItemDao;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardItemPresenter implements BoardItemContract.UserActionsListener {
    private final BoardItemContract.View view;
    private Context context;
    private final FollowerClient followerClient;
    private final BoardClient boardClient;
    private AppEvents appEvents;

    public BoardItemPresenter(Context context, BoardItemContract.View view) {
        this.context = context;
        this.view = view;
        this.boardClient = new RetrofitBoardClient(context);
        this.followerClient = new RetrofitFollowerClient(context);
        this.appEvents = new AppEvents(context);
    }

    @Override
    public void follow(final BoardItem boardItem) {
        // Without a network only a message is shown; the item's status and enabled flag are left
        // untouched.
        if (!App.isNetworkAvailable(context)) {
            view.showErrMessage("No Internet Access");
        } else {
            // The item is disabled before the request, so onFollowClicked ignores further taps
            // until a callback re-enables it.
            view.setEnabled(boardItem.getGeneratedId(), false);
            // A board whose followRestriction is "request" shows Requested at once, and any other
            // shows Following. For example, a "request" board reads Requested right away and
            // reverts to Follow if the server answers 500.
            if (boardItem.getFollowRestriction().equals("request")) {
                view.setRequested(boardItem.getGeneratedId());
            } else {
                view.setFollowing(boardItem.getGeneratedId());
            }
            view.notifyDataSetChanged();

            final long boardId = boardItem.getId();
            this.boardClient.follow(boardId, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        Db db = new Db();

                        // Commit follower item to DB
                        FollowerController followerController = new FollowerController(null);
                        // The follower record is built from the JSON body and stored with
                        // insertOrReplace, which overwrites a row with the same key.
                        FollowerItem followerItem = followerController.fromJson(response.body());

                        FollowerItemDao followerItemDao = db.getDaoSession().getFollowerItemDao();
                        followerItemDao.insertOrReplace(followerItem);

                        // Commit item board to DB
                        Board itemBoard = new Board();
                        // Built only from list item fields, so it is stored only when no fuller
                        // board row exists.
                        itemBoard.setId(boardId);
                        itemBoard.setOrganizationId(boardItem.getOrgId());
                        itemBoard.setName(boardItem.getTitle());
                        itemBoard.setDescription(boardItem.getDescription());
                        itemBoard.setAvatar(boardItem.getAvatar());

                        BoardDao boardDao = db.getDaoSession().getBoardDao();
                        if (boardDao.load(boardId) == null) boardDao.insert(itemBoard);

                        db.close();

                        // Sends the follow event with the board id as a string and its title, only
                        // after a successful response.
                        appEvents.sendFollow(String.valueOf(boardId), boardItem.getTitle());
                    } else if (response.code() == 403) {
                        // A 403 gets its own message. Like any other failed response, it reverts
                        // the row to Follow.
                        view.showErrMessage("Sorry, you've been blocked from following this board");
                        view.setFollow(boardItem.getGeneratedId());
                    } else {  // if request was unsuccessful
                        view.setFollow(boardItem.getGeneratedId());
                    }
                    // Runs for every response, so the item is enabled again whatever the outcome;
                    // the early status stays only on success.
                    view.setEnabled(boardItem.getGeneratedId(), true);
                    view.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) { //when by some reason request was failed
                    // A failed call reverts to Follow and re-enables, like an unsuccessful
                    // response but with no message.
                    view.setEnabled(boardItem.getGeneratedId(), true);
                    view.setFollow(boardItem.getGeneratedId());
                    view.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void unFollow(final long userId, final BoardItem boardItem) {
        if (!App.isNetworkAvailable(context)) {
            view.showErrMessage("No Internet Access");
        } else {
            // Unfollow also changes the row first: it shows Follow before the server answers.
            view.setEnabled(boardItem.getGeneratedId(), false);

            final long boardId = boardItem.getId();

            view.setFollow(boardItem.getGeneratedId());
            view.notifyDataSetChanged();

            followerClient.unFollow(boardId, userId, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        Db db = new Db();
                        // Remove follower if exists locally in DB
                        FollowerController followerController = new FollowerController(null);
                        // The local follower row is looked up by board and user, and deleted only
                        // if one exists.
                        FollowerItem followerItem = followerController.loadFollower(boardId, userId);

                        if (followerItem != null) {
                            db.getDaoSession().getFollowerItemDao().delete(followerItem);
                        }

                        // Remove board locally from DB if it's not a managing board
                        OrgCollaboratorController orgCollaboratorController = new OrgCollaboratorController(null);
                        // A board stays in the local database after unfollowing when the user is a
                        // collaborator in its organization; otherwise it is deleted by id.
                        OrgCollaborator orgCollaborator = orgCollaboratorController.loadCollaborator(boardItem.getOrgId(), userId);

                        if (orgCollaborator == null) {
                            db.getDaoSession().getBoardDao().deleteByKey(boardId);
                        }

                        db.close();
                    } else {
                        // if request was unsuccessful
                        view.setFollowing(boardItem.getGeneratedId());
                    }
                    // Success keeps Follow and a failed response restores Following; either way
                    // the item is re-enabled and redrawn.
                    view.setEnabled(boardItem.getGeneratedId(), true);
                    view.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) { //when by some reason request was failed
                    // A failed call restores Following, undoing the change made before the
                    // request.
                    view.setEnabled(boardItem.getGeneratedId(), true);
                    view.setFollowing(boardItem.getGeneratedId());
                    view.notifyDataSetChanged();
                }
            });
        }

    }
}
