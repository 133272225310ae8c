/*
 * Pairs the callbacks the organizations view must handle with the one request that loads a user's
 * organizations by user id.
 */
package com.zalretia.user.userorganizations;

import com.zalretia.menu.orgs.OrgItem;

import java.util.List;

interface UserOrganizationsContract {

    interface View {

        void setProgressIndicator(boolean active);

        void listLoadedOrgs(List<OrgItem> orgs);

        void setError();

        void setForbidden();
    }

    interface UserActionsListener {

        void loadUserOrganizations(long userId);
    }
}
