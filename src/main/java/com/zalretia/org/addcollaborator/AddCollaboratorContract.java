/*
 * Splits the add-collaborator screen into view callbacks and the single user action the presenter
 * handles, so each side depends only on these interfaces.
 */
package com.zalretia.org.addcollaborator;

interface AddCollaboratorContract {

    interface View {

        void finish();

        void setProgressIndicator(boolean active);

        void setErrorMessage(String message);

    }

    interface UserActionsListener {

        void addCollaborator(long orgId, long collaboratorId, String role);

    }
}
