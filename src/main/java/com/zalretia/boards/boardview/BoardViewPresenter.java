/*
 * Carries out the board screen's actions for a BoardViewContract.View. loadBoard tries the local
 * store first and falls back to the server. followBoard and unFollowBoard set the button state
 * right away, then call the server and set the state back if the call fails. deleteBoard deletes
 * on the server, then locally, then closes the screen. Each server call goes through a Retrofit
 * Callback, and results reach the screen through the view and through toasts shown via App.
 */
package com.zalretia.boards.boardview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.FollowerClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitFollowerClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.AvatarController;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.controllers.FollowerController;
import com.zalretia.data.db.controllers.OrgCollaboratorController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.BoardDao;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.FollowerItemDao;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.ThrowableRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardViewPresenter implements BoardViewContract.UserActionsListener {
    private Context context;
    private final BoardViewContract.View view;
    private final BoardClient boardClient;
    private final FollowerClient followerClient;
    private final BoardController boardController;
    private AppEvents appEvents;

    public BoardViewPresenter(Context context, @NonNull BoardViewContract.View view) {
        this.context = context;
        this.view = view;
        boardClient = new RetrofitBoardClient(context);
        followerClient = new RetrofitFollowerClient(context);
        // This shared controller is used only by the local lookup in loadBoard.
        boardController = new BoardController(null);
        appEvents = new AppEvents(context);
    }

    @Override
    public void deleteBoard(final Board board) {
        // The deleting dialog stays up until one of the outcomes below hides it.
        view.setProgressDeleteIndicator(true);
        boardClient.delete(board.getId(), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // runAsync gets three steps: the local deletion, a success step that closes
                    // the screen, and a failure step that logs the error and reports it.
                    App.runAsync(new Runnable() {
                        @Override
                        public void run() {
                            Db db = new Db();
                            try {
                                // Reloads the board's fields through this session before the
                                // controller deletes it. A board loaded from the server (not
                                // followed) has no local row to delete.
                                if (db.getDaoSession().getBoardDao().load(board.getId()) != null) {
                                    db.getDaoSession().getBoardDao().refresh(board);
                                    BoardController boardController = new BoardController(db);
                                    boardController.delete(board);
                                }
                            } finally {
                                // The session is closed whether or not the local delete throws.
                                db.close();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            view.setProgressDeleteIndicator(false);
                            String message = context.getResources().getString(R.string.board_deleted);
                            App.showToastMessage(context, message);
                            view.finish();
                        }
                    }, new ThrowableRunnable() {
                        @Override
                        public void run(Throwable t) {
                            AppLogger.e("BoardViewPresenter", t.getMessage(), t);
                            view.setProgressDeleteIndicator(false);
                            String message = "Sorry, something went wrong while deleting board";
                            App.showToastMessage(context, message);
                        }
                    });
                }
                else {
                    // The server refused or failed, so local data is left untouched and the screen
                    // stays open.
                    view.setProgressDeleteIndicator(false);
                    App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressDeleteIndicator(false);
                App.showToastMessage(context, context.getString(R.string.unable_to_connect));
            }
        });
    }

    @Override
    public void loadBoard(long boardId, long userId) {
        // Hides the follow button until setBoard shows it again.
        view.setProgressIndicator(true);
        // A board with a local row is shown at once, with its local follower item. Any other board
        // id goes to loadBoardRemote.
        Board board = boardController.load(boardId);
        if (board != null) {
            Avatar avatar = board.getAvatar();
            FollowerController followerController = new FollowerController(null);
            FollowerItem followerItem = followerController.loadFollower(boardId, userId);
            view.setProgressIndicator(false);
            view.setBoard(board, avatar, followerItem);
            // The count is always fetched from the server, even when the board came from the local
            // store.
            getNoOfFollowers(boardId);
        }
        else {
            loadBoardRemote(boardId);
        }
    }

    private void loadBoardRemote(long boardId) {
        boardClient.get(boardId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // One response object carries the board, its avatar, an optional follower item
                    // and the follower count.
                    JsonObject data = response.body().getAsJsonObject();
                    Board board = new BoardController(null).fromJson(data);
                    Avatar avatar = new AvatarController(null)
                            .fromJson(data.getAsJsonObject("avatar"));
                    FollowerItem followerItem = null;
                    // A JSON null "follower_item" leaves followerItem null, so setBoard shows the
                    // Follow state.
                    if (!data.get("follower_item").isJsonNull()) {
                        followerItem = new FollowerController(null)
                                .fromJson(data.getAsJsonObject("follower_item"));
                    }
                    long noOfFollowers = data.get("noOfFollowers").getAsLong();
                    view.setProgressIndicator(false);
                    view.setBoard(board, avatar, followerItem);
                    view.setNoOfFollowers(noOfFollowers);
                }
                else {
                    // On an error status or failure, only the indicator call is made. setBoard is
                    // not called, so the follow button stays hidden.
                    view.setProgressIndicator(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
            }
        });
    }

    @Override
    public void followBoard(final Board board) {
        view.setProgressFollowIndicator(true);
        // The button changes before the server answers: boards with the "request" restriction show
        // Requested, and all others show Following.
        if (board.getFollowRestriction().equals("request")) {
            view.setRequested();
        }
        else {
            view.setFollowing();
        }
        final long boardId = board.getId();
        boardClient.follow(boardId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressFollowIndicator(false);
                handleResponse(response, board);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressFollowIndicator(false);
                // A network failure puts the button back to Follow.
                view.setFollow();
            }
        });
    }

    private void handleResponse(Response<JsonObject> response, Board board) {
        // On success an analytics event is sent. The follower item from the response and the board
        // are then both written locally with insertOrReplace, so following a board again
        // overwrites its earlier rows. That local board row is what lets loadBoard find the board
        // later without the server.
        if (response.isSuccessful()) {
            appEvents.sendFollow(String.valueOf(board.getId()), board.getName());
            Db db = new Db();
            FollowerController followerController = new FollowerController(null);
            FollowerItem followerItem = followerController.fromJson(response.body());
            FollowerItemDao followerItemDao = db.getDaoSession().getFollowerItemDao();
            followerItemDao.insertOrReplace(followerItem);
            BoardDao boardDao = db.getDaoSession().getBoardDao();
            boardDao.insertOrReplace(board);
            db.close();
        }
        else if (response.code() == 403) {
            view.showErrMessage("Sorry, you've been blocked from following this board");
            view.setFollow();
        }
        else {
            view.setFollow();
        }
    }

    @Override
    public void unFollowBoard(final Board board, final long userId) {
        view.setProgressFollowIndicator(true);
        final long boardId = board.getId();
        // Shows Follow at once. setFollowing puts the old state back if the call fails.
        view.setFollow();
        followerClient.unFollow(boardId, userId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressFollowIndicator(false);
                if (response.isSuccessful()) {
                    Db db = new Db();
                    FollowerController followerController = new FollowerController(null);
                    FollowerItem followerItem = followerController.loadFollower(boardId, userId);
                    // There may be no local follower row, for example for a board that was loaded
                    // from the server.
                    if (followerItem != null) {
                        db.getDaoSession().getFollowerItemDao().delete(followerItem);
                    }

                    OrgCollaboratorController collaboratorController =
                            new OrgCollaboratorController(null);
                    OrgCollaborator orgCollaborator =
                            collaboratorController.loadCollaborator(board.getOrganizationId(), userId);
                    // The local board row is kept while the user is a collaborator in the board's
                    // organization, and deleted otherwise.
                    if (orgCollaborator == null) {
                        db.getDaoSession().getBoardDao().delete(board);
                    }
                    db.close();
                }
                else {
                    view.setFollowing();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressFollowIndicator(false);
                view.setFollowing();
            }
        });
    }

    @Override
    public void getNoOfFollowers(long boardId) {
        boardClient.getNoOfFollowers(boardId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The count is set only on success. Failures and error statuses leave the shown
                // count as it was.
                if (response.isSuccessful()) {
                    JsonObject data = response.body().getAsJsonObject();
                    long noOfFollowers = data.get("noOfFollowers").getAsLong();
                    view.setNoOfFollowers(noOfFollowers);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }
}
