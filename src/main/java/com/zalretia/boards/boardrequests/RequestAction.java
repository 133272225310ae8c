/*
 * Callback from a request row to its host; the two constants are the action values passed on when
 * answering.
 */
package com.zalretia.boards.boardrequests;

interface RequestAction {
    String ACTION_ACCEPT = "accept";
    String ACTION_DECLINE = "decline";

    void onAction(int index, String action);
}
