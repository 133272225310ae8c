/*
 * Pairs the reset request with the view callbacks for progress, errors and the success notice.
 */
package com.zalretia.user.forgotpassword;

public class ForgotPasswordContract {

    interface UserActionsListener {

        void forgotPassword(String username);
    }

    interface View {

        void setProgressIndicator(boolean active);

        void showErrMessage(String message);

        void showSuccessMessage();
    }
}
