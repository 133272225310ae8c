/*
 * Declares the board edit screen's view and presenter sides; finish lets the presenter close the
 * screen after a save, and loadBoard returns its result directly.
 */
package com.zalretia.boards.boardupdate;

import com.zalretia.data.db.models.Board;

public class BoardUpdateContract {
    interface View {

        void setProgressIndicator(boolean active);

        void showErrMessage(String message);

        void finish();
    }

    interface UserActionsListener {

        void updateBoard(long boardId, String name, String description, String followRestriction, String visibility);

        Board loadBoard(long boardId);

    }

}
