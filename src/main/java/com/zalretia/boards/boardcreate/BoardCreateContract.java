/*
 * Declares the two sides of the board-creation screen: the view that the presenter updates, and
 * the single create action that the view triggers.
 */
package com.zalretia.boards.boardcreate;

public class BoardCreateContract {

    interface View {

        void setProgressIndicator(boolean active);
        void showErrMessage(String message);
        /**
         * Activity.finish() satisfies this method; the presenter calls it after a successful
         * create.
         */
        void finish();
    }

    interface UserActionsListener {

        void createBoard(long orgId,
                         String name,
                         String description,
                         String followRestriction,
                         String visibility);

    }

}
