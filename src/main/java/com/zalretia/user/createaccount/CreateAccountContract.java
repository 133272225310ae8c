package com.zalretia.user.createaccount;

/**
 * The View-to-Presenter and Presenter-to-View contracts for the {@link CreateAccountActivity}
 * The Presenter should be in charge of handling interactions between the View and the Model.
 */
public class CreateAccountContract {

    /**
     * Implemented by CreateAccountActivity, where finish() is served by the Activity's own method.
     */
    interface View {

        /**
         * Sets the progress indicator on or off
         * @param active Boolean indicating if the progress bar should be animated
         */
        void setProgressIndicator(boolean active);

        /**
         * Sets the progress indicator on or off for username field
         * @param active Boolean indicating if the progress bar should be animated
         */
        void setUsernameProgressIndicator(boolean active);

        /**
         * Sets the progress indicator on or off for email field
         * @param active Boolean indicating if the progress bar should be animated
         */
        void setEmailProgressIndicator(boolean active);

        /**
         * Sets the status for username, if the status is sucessful or ok
         * then the checkmark is visible, otherwise, a cleared icon is
         * visible.
         * @param username The username
         * @param usernameOk If the username is ok or available
         */
        void setUsernameOk(String username, boolean usernameOk);

        /**
         * Sets the status for email, if the status is sucessful or ok
         * then the checkmark is visible, otherwise, a cleared icon is
         * visible.
         * @param email The email
         * @param emailOk If the email is ok or available
         */
        void setEmailOk(String email, boolean emailOk);

        /**
         * Sets the error message to display
         */
        void showErrMessage(String message);

        /**
         * Finishes the activity
         */
        void finish();

        /**
         * Launches the {@link LoginActivity}
         */
        void showLogin();
    }

    /**
     * checkUsername and checkEmail are called on every qualifying keystroke. Their answers can
     * come back in any order.
     */
    interface UserActionsListener {
        /**
         * Creates an account for the user
         */
        void createAccount(String username, String email, String password);

        /**
         * Checks if the username is available
         */
        void checkUsername(String username);

        /**
         * Checks if the email is available
         */
        void checkEmail(String email);

        /**
         * Launches the {@link LoginActivity}
         */
        void login();
    }
}
