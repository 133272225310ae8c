/*
 * Pairs the view operations a board notices screen provides with the single load action its
 * presenter takes, so fragment and presenter talk only through these interfaces.
 */
package com.zalretia.boards.boardnotices;

import com.zalretia.notices.layout.NoticeListItem;

import java.util.List;

public class BoardNoticesContract {

    interface View {
        void setProgressIndicator(boolean active);

        void showNotice(int position);

        void showErr();

        void showForbidden();

        void showResults(List<NoticeListItem> noticeListItems);

    }

    interface UserActionsListener {
        void loadNotices(long boardId);
    }

}
