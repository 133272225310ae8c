/*
 * Declares how the followers screen and its presenter talk. The presenter loads the followers for
 * a board id and returns the items with a count of pending requests, or reports an error.
 */
package com.zalretia.boards.boardfollowers;

import com.zalretia.search.SearchItem;

import java.util.List;

public class BoardFollowersContract {

    interface View {
        void setProgressIndicator(boolean active);
        void showErr();
        void showResults(List<SearchItem> items, long noOfRequests);

    }

    interface UserActionsListener {
        void loadFollowers(long boardId);
    }

}
