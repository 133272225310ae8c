/*
 * Pairs the board-row view callbacks, which update item state by generatedId and redraw, with the
 * follow and unfollow actions the presenter performs.
 */
package com.zalretia.menu.boards;

public class BoardItemContract {

    interface View {
        void showErrMessage(String message);

        void notifyDataSetChanged();

        void setEnabled(int generatedId, boolean enabled);

        void setFollowing(int generatedId);

        void setRequested(int generatedId);

        void setFollow(int generatedId);
    }

    interface UserActionsListener {
        void follow(BoardItem boardItem);

        void unFollow(long userId, BoardItem boardItem);
    }
}
