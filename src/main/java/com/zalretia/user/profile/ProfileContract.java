/*
 * Pairs the profile view, which displays a user and opens editing, with the actions its presenter
 * offers.
 */
package com.zalretia.user.profile;

import com.zalretia.data.db.models.User;

public class ProfileContract {


    interface View {

        void setProfile(User user);

        void showUpdateProfile();

    }

    interface UserActionsListener {
        void loadProfile();
        void updateProfile();
    }
}
