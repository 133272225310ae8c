/*
 * Sends a new board to the server and, on success, stores it locally and opens it. createBoard
 * shows progress and calls the board client asynchronously. The callback hides progress first and
 * then branches. On success it reads the id, the dates and the avatar from the response, writes
 * them to the database with an optional follower item, shows a toast, starts the board view and
 * finishes the form. A 400 shows the server's validation errors; any other status or a network
 * failure shows a generic connection message.
 */
package com.zalretia.boards.boardcreate;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.AvatarController;
import com.zalretia.data.db.controllers.FollowerController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.BoardDao;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.FollowerItemDao;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ErrorHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardCreatePresenter implements BoardCreateContract.UserActionsListener {

    /**
     * Used for strings, for toasts and for starting the next activity.
     */
    private Context context;

    private final BoardCreateContract.View boardCreateView;

    private final BoardClient boardClient;

    private AppEvents appEvents;

    public BoardCreatePresenter(Context context, @NonNull BoardCreateContract.View boardCreateView) {
        this.context = context;
        this.boardCreateView = boardCreateView;
        this.boardClient = new RetrofitBoardClient(context);
        this.appEvents = new AppEvents(context);
    }

    @Override
    public void createBoard(final long orgId, final String name, final String description,
                            final String followRestriction, final String visibility) {
        // Every path through the callback turns this off again.
        boardCreateView.setProgressIndicator(true);
        boardClient.create(orgId, name, description, followRestriction, visibility, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boardCreateView.setProgressIndicator(false);
                if (response.isSuccessful()) {
                    // Logged only after the server accepted the board, with the two option strings
                    // the user chose.
                    appEvents.sendCreateBoard(followRestriction, visibility);
                    // The body must contain "dateCreated", "dateUpdated" and "id" as numbers.
                    // DateHelper turns the two times into Dates.
                    long dateCreatedTime = response.body().get("dateCreated").getAsLong();
                    long dateUpdatedTime = response.body().get("dateUpdated").getAsLong();
                    long id = response.body().get("id").getAsLong();
                    Date dateCreated = DateHelper.getDate(dateCreatedTime);
                    Date dateUpdated = DateHelper.getDate(dateUpdatedTime);

                    JsonObject jsonAvatar = response.body().getAsJsonObject("avatar");
                    // The AvatarController is given null and is used here only for fromJson.
                    Avatar avatar = new AvatarController(null).fromJson(jsonAvatar);

                    Db db = new Db();
                    BoardDao boardDao = db.getDaoSession().getBoardDao();
                    // The board is stored with the server-assigned id and with the values the user
                    // entered, not with values echoed in the response.
                    final Board board = new Board();
                    board.setId(id);
                    board.setOrganizationId(orgId);
                    board.setName(name);
                    board.setFollowRestriction(followRestriction);
                    board.setVisibility(visibility);
                    board.setDescription(description);
                    board.setDateCreated(dateCreated);
                    board.setDateUpdated(dateUpdated);
                    board.setAvatar(avatar);
                    // This is a plain insert, unlike the follower item's insertOrReplace, so a row
                    // already present with this id causes a constraint failure.
                    boardDao.insert(board);
                    db.getDaoSession().getAvatarDao().insert(avatar);

                    //Process the follower item
                    if(response.body().has("follower_item")) {
                        JsonObject jsonFollowerItem;
                        if(response.body().get("follower_item").isJsonNull()) {
                            jsonFollowerItem = null;
                        } else {
                            jsonFollowerItem = response.body().get("follower_item").getAsJsonObject();
                        }

                        if (jsonFollowerItem != null) {
                            FollowerController followerController = new FollowerController(null);
                            FollowerItem followerItem = followerController.fromJson(jsonFollowerItem);
                            FollowerItemDao followerItemDao = db.getDaoSession().getFollowerItemDao();
                            // insertOrReplace overwrites any stored follower item with the same
                            // key.
                            followerItemDao.insertOrReplace(followerItem);
                            AppLogger.d("BoardCreated", "Follower item added");
                        }
                    }
                    // Closed before switching activity; everything after this uses only local
                    // values.
                    db.close();
                    App.showToastMessage(context, context.getString(R.string.board_addded_successfully));
                    Intent intent = new Intent(context, BoardViewActivity.class);
                    // BoardViewActivity receives the new id and the name as the "boardId" and
                    // "title" extras.
                    intent.putExtra("boardId", id);
                    intent.putExtra("title", board.getName());
                    context.startActivity(intent);
                    // Removes the form, so pressing Back on the new board does not return to it.
                    boardCreateView.finish();
                } else if (response.code() == 400) { //Validation failed
                    String message = ErrorHelper.getErrors(context, response);
                    boardCreateView.showErrMessage(message);
                } else {
                    // Any other unsuccessful status, for example 500, shows the same text as a
                    // network failure.
                    boardCreateView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Called on network or conversion errors, when there is no response to inspect.
                boardCreateView.setProgressIndicator(false);
                boardCreateView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }
}
