package com.zalretia.notices.responses.reactors;

import com.zalretia.search.SearchItem;

import java.util.List;

/**
 * Ties the reactors dialog to its presenter. The view shows the results, and the listener starts
 * the loads.
 */
public class ReactorsContract {
    interface View {
        void setProgressIndicator(boolean active);
        void setError();
        void showReactors(List<SearchItem> reactors);
    }

    interface UserActionsListener {
        /**
         * reactionType is the reaction name, and it is passed on to the server as given.
         */
        void loadNoticeReactors(long noticeId, String reactionType);
        void loadCommentLikers(long commentId);
    }
}
