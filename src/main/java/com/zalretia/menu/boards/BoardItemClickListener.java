/*
 * Callbacks for a tap on a board row and a tap on its follow button, by position.
 */
package com.zalretia.menu.boards;

public interface BoardItemClickListener {
    void onListItemClicked(int itemPosition);

    void onFollowClicked(int itemPosition);
}
