/*
 * Declares the two sides BoardViewActivity and BoardViewPresenter use to talk to each other. View
 * holds the screen updates the presenter calls, and UserActionsListener holds the board actions
 * the activity calls.
 */
package com.zalretia.boards.boardview;

import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.FollowerItem;

public class BoardViewContract {

    interface View {
        void setBoard(Board board, Avatar avatar, FollowerItem followerItem);

        void setError();
        /**
         * The Activity's own finish meets this method; the presenter calls it after a board is
         * deleted.
         */
        void finish();

        void setFollowing();
        void setRequested();
        void setFollow();

        void setNoOfFollowers(long noOfFollowers);
        void setProgressIndicator(boolean active);
        void setProgressFollowIndicator(boolean active);
        void setProgressDeleteIndicator(boolean active);
        void showErrMessage(String message);
    }

    interface UserActionsListener {
        void loadBoard(long boardId, long userId);
        void followBoard(Board board);
        void unFollowBoard(Board board, long userId);
        void deleteBoard(Board board);
        void getNoOfFollowers(long boardId);
    }
}
