/*
 * Serves the profile screen from local storage. loadProfile reads the current user through a fresh
 * Db and passes it to the view, and updateProfile only asks the view to open the editor.
 */
package com.zalretia.user.profile;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.User;

public class ProfilePresenter implements ProfileContract.UserActionsListener {

    private final ProfileContract.View profileView;
    private final UserClient userClient;
    private final Context context;

    public ProfilePresenter(Context context, @NonNull ProfileContract.View profileView, UserClient userClient) {
        this.context = context;
        this.profileView = profileView;
        this.userClient = userClient;
    }

    @Override
    public void loadProfile() {
        Db db = new Db();

        User user = db.getCurrentUser();
        profileView.setProfile(user);
        // The Db is closed only after the view has received the user, and each load creates its
        // own instance.
        db.close();
    }

    @Override
    public void updateProfile() {
        profileView.showUpdateProfile();
    }
}
