/*
 * Pairs the startup screen's view calls with the social login action its presenter carries out.
 */
package com.zalretia.user.startup;

public class StartupContract {

    interface View {

        void setProgressIndicator(boolean active);

        void showErrorMessage(String message);

        void finish();
    }

    interface UserActionsListener {

        void socialLogin(String providerName, String accessToken);

    }

}
