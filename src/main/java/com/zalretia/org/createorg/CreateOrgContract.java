/*
 * Pairs the screen interface that the presenter drives with the user-action interface that the
 * activity calls, keeping the create-organization screen and its logic apart.
 */
package com.zalretia.org.createorg;

public class CreateOrgContract {

    interface View {

        void setProgressIndicator(boolean active);
        void finish();
        void showErrMessage(String message);
        void setUsernameProgressIndicator(boolean active);
        void setUsernameOk(String username, boolean ok);

    }

    interface UserActionsListener {

        void createOrganization(String username, String name, String description, String category);
        void checkUsername(String username);

    }

}
