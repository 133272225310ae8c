/*
 * Pairs the notices view, which receives finished list rows, with the action that loads them.
 */
package com.zalretia.menu.notices;

import com.zalretia.notices.layout.NoticeListItem;

import java.util.List;

public class NoticesContract {
    interface View {
        void listLoadedNotices(List<NoticeListItem> noticeListItems);
    }

    interface UserActionsListener {
        void loadNotices();
    }
}
