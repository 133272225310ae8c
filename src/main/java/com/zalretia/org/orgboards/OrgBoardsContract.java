/*
 * Declares view callbacks for progress, a loaded board list and errors, plus one action that loads
 * an organization's boards by id.
 */
package com.zalretia.org.orgboards;

import com.zalretia.menu.boards.BoardItem;

import java.util.List;

interface OrgBoardsContract {
    interface View {

        void setProgressIndicator(boolean active);

        void listLoadedBoards(List<BoardItem> boardItems);

        void setError();
    }

    interface UserActionsListener {

        void loadBoardsRemote(long orgId);

    }
}
