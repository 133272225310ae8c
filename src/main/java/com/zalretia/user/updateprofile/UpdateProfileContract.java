/*
 * Defines the calls between the profile-edit screen and its presenter; the activity's own finish()
 * satisfies View.finish.
 */
package com.zalretia.user.updateprofile;

public class UpdateProfileContract
{
    interface View
    {
        void setProgressIndicator(boolean active);

        void showErrMessage(String message);

        void finish();
    }

    interface UserActionsListener
    {
        void updateProfile(String firstName, String lastName, String visibility);
    }
}
