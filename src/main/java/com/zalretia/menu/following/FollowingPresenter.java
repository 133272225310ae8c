/*
 * Hands the following screen whatever FollowerController.loadFollowing returns, passing it
 * straight to the view's listLoadedFollowing on the calling thread without toggling any progress
 * indicator.
 */
package com.zalretia.menu.following;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalretia.data.db.controllers.FollowerController;

public class FollowingPresenter implements FollowingContract.UserActionsListener {
    private final FollowingContract.View view;
    private final FollowerController followerController;

    public FollowingPresenter(Context context, @NonNull FollowingContract.View view) {
        this.view = view;
        this.followerController = new FollowerController(null);
    }

    /**
     * Each call reloads the full list, and the view then clears and rebuilds its rows.
     */
    @Override
    public void loadFollowing() {
        this.view.listLoadedFollowing(followerController.loadFollowing());
    }

}
