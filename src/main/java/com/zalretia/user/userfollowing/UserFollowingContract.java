/*
 * Defines the calls between the followed-boards list and its presenter: one load request, answered
 * by a list, a forbidden state or an error.
 */
package com.zalretia.user.userfollowing;

import com.zalretia.menu.boards.BoardItem;

import java.util.List;

interface UserFollowingContract
{
    interface View
    {
        void setProgressIndicator(boolean active);

        void setError();

        void setForbidden();

        void listLoadedBoards(List<BoardItem> boardItems);
    }

    interface UserActionsListener
    {
        void loadUserBoardsFollowing(long userId);
    }
}
