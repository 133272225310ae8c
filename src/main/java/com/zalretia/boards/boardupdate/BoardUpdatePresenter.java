/*
 * Reads a board from the local store for editing, saves the edits through the server, and then
 * copies them into the local row. updateBoard shows progress and sends the values. On success it
 * loads the same row, copies in the new fields and the server's dateUpdated, writes the row back,
 * closes the database, shows a toast and finishes the view. A 400 status shows the server's error
 * text; any other failing status, or a network failure, shows the unable-to-connect message.
 * Progress is turned off first in each callback.
 */
package com.zalretia.boards.boardupdate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.BoardClient;
import com.zalretia.conn.retrofit.clients.RetrofitBoardClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.BoardDao;
import com.zalretia.util.App;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ErrorHelper;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BoardUpdatePresenter implements BoardUpdateContract.UserActionsListener {
    private Context context;
    private final BoardUpdateContract.View boardUpdateView;
    private final BoardClient boardClient;
    private final BoardController boardController;

    public BoardUpdatePresenter(Context context, @NonNull BoardUpdateContract.View boardUpdateView) {
        this.context = context;
        this.boardUpdateView = boardUpdateView;

        boardClient = new RetrofitBoardClient(context);
        boardController = new BoardController(null);
    }

    @Override
    public void updateBoard(final long boardId,
                            final String name,
                            final String description,
                            final String followRestriction,
                            final String visibility) {
        boardUpdateView.setProgressIndicator(true);

        boardClient.update(boardId, name, description, followRestriction, visibility, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                boardUpdateView.setProgressIndicator(false);

                if (response.isSuccessful()) {
                    // The update time is taken from the server's response as a number, not from
                    // the device clock.
                    long dateUpdatedTime = response.body().get("dateUpdated").getAsLong();
                    Date dateUpdated = DateHelper.getDate(dateUpdatedTime);

                    // A database session is opened for this save only and closed after the row is
                    // written.
                    Db db = new Db();
                    BoardDao boardDao = db.getDaoSession().getBoardDao();

                    Board board = boardDao.load(boardId);
                    board.setDateUpdated(dateUpdated);
                    // The local row gets exactly the values that were sent, so it matches what the
                    // server accepted.
                    board.setName(name);
                    board.setDescription(description);
                    board.setFollowRestriction(followRestriction);
                    board.setVisibility(visibility);
                    boardDao.update(board);

                    db.close();

                    App.showToastMessage(context, context.getString(R.string.board_updated_successfully));
                    boardUpdateView.finish();
                } else if(response.code() == 400){
                    String message = ErrorHelper.getErrors(context, response);
                    boardUpdateView.showErrMessage(message);
                }else {
                    boardUpdateView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                boardUpdateView.setProgressIndicator(false);
                boardUpdateView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    @Override
    public Board loadBoard(long boardId) {
        // Runs synchronously on the caller's thread. A null result is treated by the activity as a
        // load failure.
        return boardController.load(boardId);
    }

}
