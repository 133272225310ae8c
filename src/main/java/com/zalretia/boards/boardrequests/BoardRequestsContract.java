/*
 * Declares the two sides of the board-requests screen: the view receives progress, errors, results
 * and items handed back, and the listener loads requests and sends the user's answer to one of
 * them.
 */
package com.zalretia.boards.boardrequests;

import java.util.List;

public class BoardRequestsContract {
    interface View {

        void setProgressIndicator(boolean active);

        void showErr();

        void showErrMessage(String message);

        void returnItem(RequestItem requestItem, int position);

        void showResults(List<RequestItem> requestItemList);
    }

    interface UserActionsListener {

        void loadRequests(long boardId);

        void respondToRequest(RequestItem item, String action, int position);
    }

}
