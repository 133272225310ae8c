/*
 * Defines the two roles of the login screen: a view that the presenter drives with progress,
 * errors and navigation, and the actions that the view forwards.
 */
package com.zalretia.user.login;

public class LoginContract {


    interface View {

        void showErrMessage(String message);

        void setProgressIndicator(boolean active);

        void showForgotPassword(android.view.View view);

        void finish();

        void showCreateAccount();
    }

    interface UserActionsListener {
        void login(String username,String password);
        void createAccount();
    }
}
