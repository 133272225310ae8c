/*
 * Declares view callbacks for progress, errors and collaborator results, plus one action that
 * loads an organization's collaborators by id.
 */
package com.zalretia.org.orgcollaborators;

import java.util.List;

public class OrgCollaboratorsContract {
    interface View {
        void setProgressIndicator(boolean active);

        void showErr();

        void showResults(List<CollaboratorItem> items);
    }

    interface UserActionsListener {
        void loadCollaborators(long orgId);
    }
}
