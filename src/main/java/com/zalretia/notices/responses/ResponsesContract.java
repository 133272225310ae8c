/*
 * Defines the contract between the notice responses screen and its presenter: what the view
 * displays, and the reaction and loading actions the presenter handles.
 */
package com.zalretia.notices.responses;

import com.google.gson.JsonObject;

public class ResponsesContract {
    interface View {
        /**
         * reactionTypes and reactionCounts are parallel arrays, where index i of one pairs with
         * index i of the other; userReaction may be null.
         */
        void setNoticeResponses(String userReaction, String[] reactionTypes, long[] reactionCounts, int commentCount);

        void setNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled);

        void setUserReaction(String reactionType);

        void removeUserReaction();

        void setLoading(boolean loading);

        void showErrorMessage(String message);
    }

    interface UserActionsListener {
        void reactToNotice(long noticeId, String reactionType);

        void removeReaction(long noticeId, String reactionType);

        void getNoticeResponses(long noticeId);

        void processNoticeResponses(JsonObject responses);
    }
}
