/*
 * Declares the calls between the organization view screen and its presenter.
 */
package com.zalretia.org.vieworg;

import com.zalretia.data.db.models.Organization;

public class ViewOrgContract {
    /**
     * Delete progress, error display and closing the screen.
     */
    interface View {
        void setProgressIndicator(boolean active);
        void showErrMessage(String message);
        void finish();
    }

    interface UserActionsListener {
        Organization loadOrgLocal(long orgId);
        void deleteOrg(Organization organization);
    }
}
