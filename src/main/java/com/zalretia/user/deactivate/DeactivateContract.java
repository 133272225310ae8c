/*
 * Pairs the single deactivate action with the view callbacks for progress, errors and leaving the
 * screen.
 */
package com.zalretia.user.deactivate;

public class DeactivateContract {

    interface UserActionsListener {

        void deactivate();
    }

    interface View {

        void setProgressIndicator(boolean active);

        void showErrMessage(String message);

        void finishAllActivities();

    }
}
