/*
 * Declares the calls between the organization-edit screen and its presenter.
 */
package com.zalretia.org.updateorg;

import com.zalretia.data.db.models.Organization;

public class UpdateOrgContract {
    /**
     * Progress, error display and closing, all driven by the presenter.
     */
    interface View {
        void setProgressIndicator(boolean active);
        void showErrMessage(String message);
        void finish();
    }

    interface UserActionsListener {
        void updateOrg(long orgId, String name, String description, String category);
        Organization loadOrg(long orgId);
    }
}
