/*
 * Defines the calls between the followed-boards screen and its presenter: the listener asks for a
 * load, and the view receives the boards.
 */
package com.zalretia.menu.following;

import com.zalretia.data.db.models.Board;

import java.util.List;

public class FollowingContract {

    interface View {

        void setProgressIndicator(boolean active);

        void listLoadedFollowing(List<Board> following);

    }

    interface UserActionsListener {

        void loadFollowing();

    }

}
