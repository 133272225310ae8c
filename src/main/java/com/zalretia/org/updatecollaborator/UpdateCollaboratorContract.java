/*
 * Splits the screen into a View, which the presenter drives to show progress, errors and
 * activation state, and a UserActionsListener, which the activity calls with the user's requests.
 */
package com.zalretia.org.updatecollaborator;

interface UpdateCollaboratorContract {

    interface View {

        void setProgressIndicator(boolean active);

        void setErrorMessage(String message);

        void setActivate();

        void setDeactivate();

        /**
         * The signature matches Activity.finish, so the activity fulfils it without declaring its
         * own method.
         */
        void finish();
    }

    interface UserActionsListener {
        void updateCollaborator(long orgId, long userId, String role);

        void activateCollaborator(long orgId, long userId);

        void deactivateCollaborator(long orgId, long userId);
    }
}
