/*
 * Pairs the setup screen's view calls with the one action its presenter takes.
 */
package com.zalretia.user.setup;

public class SetupContract {

    interface View {

        void setProgressIndicator(boolean active);

        void setErrorMessage();

        void finish();
    }

    interface UserActionsListener {

        void getNewData();

    }
}
