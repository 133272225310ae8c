/*
 * Declares the boards screen's listing, progress and loaded-lists callbacks, and the presenter's
 * loadBoards action.
 */
package com.zalretia.menu.boards;

import java.util.List;

public class BoardsContract {

    interface View {
        void listAll();

        void listFollowing();

        void listManaging();

        void setProgressIndicator(boolean active);

        void listLoadedBoards(List<BoardItem> managing, List<BoardItem> following);
    }

    interface UserActionsListener {
        void loadBoards();
    }
}
