/*
 * Lists the calls between the home screen and its presenter for choosing a username: the presenter
 * checks and submits names, and the view shows progress, availability, errors and the dialog.
 */
package com.zalretia.menu.main;

public class MainContract {

    interface View {

        void setProgressIndicator(boolean active);
        void showErrMessage(String message);
        void setUsernameProgressIndicator(boolean active);
        void setUsernameOk(String checkedUsername, boolean ok);

        void showSubmitUsernameDialog();
        void dismissSubmitUsernameDialog();
    }

    interface UserActionsListener {
        void checkUsername(String username);
        void submitUsername(long userId, String username);
    }

}
