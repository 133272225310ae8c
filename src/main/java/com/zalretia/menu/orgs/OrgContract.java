/*
 * Defines how the organizations view receives loaded organizations and a progress flag, and the
 * action that starts loading.
 */
package com.zalretia.menu.orgs;

import com.zalretia.data.db.models.Organization;

import java.util.List;

public class OrgContract {
    interface View {
        void listLoadedOrgs(List<Organization> organizations);
        void setProgressIndicator(boolean active);
    }

    interface UserActionsListener {
        void loadOrgs();
    }
}
