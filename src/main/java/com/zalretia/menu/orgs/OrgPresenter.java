/*
 * Asks the injected OrgController for its loadAll result and passes that list unchanged to the
 * view in one call; the view's progress indicator is never touched.
 */
package com.zalretia.menu.orgs;

import android.support.annotation.NonNull;

import com.zalretia.data.db.controllers.OrgController;
import com.zalretia.data.db.models.Organization;

import java.util.List;

public class OrgPresenter implements OrgContract.UserActionsListener{
    private final OrgContract.View orgView;
    private final OrgController orgController;

    public OrgPresenter(@NonNull OrgContract.View view, OrgController orgController) {
        this.orgView = view;
        this.orgController = orgController;
    }

    @Override
    public void loadOrgs() {
        List<Organization> orgs = orgController.loadAll();
        orgView.listLoadedOrgs(orgs);
    }
}
