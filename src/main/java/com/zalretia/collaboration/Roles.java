/*
 * Answers whether the current user may perform a permission-coded action on an organization. can
 * loads the current user from Db and fetches that user's collaborator record for the organization
 * through OrgCollaboratorController. It then checks the record's role against the list that
 * Permissions builds. The role constants here are the keys Permissions switches on.
 */
package com.zalretia.collaboration;

import android.content.Context;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.OrgCollaboratorController;
import com.zalretia.data.db.models.OrgCollaborator;
import com.zalretia.data.db.models.User;
import com.zalretia.util.AppLogger;

import java.util.List;

public class Roles {

    public static final String ROLE_OWNER = "owner";
    public static final String ROLE_ADMIN = "admin";
    public static final String ROLE_EDITOR = "editor";

    private final String TAG = "Roles";
    private Context context;

    public Roles(Context context) {
        this.context = context;
    }

    /**
     * Checks a logged in user if he has permission to execute an action on an organization.
     * @param orgId
     * @param permission
     * */
    public boolean can(long orgId, String permission) {
        // Starts false, so any path that never reaches the contains check, such as a missing
        // collaborator or a thrown exception, denies the action.
        boolean allowed = false;

        try {
            Db db = new Db();
            User user = db.getCurrentUser();
            db.close();
            long userId = user.getId();

            OrgCollaborator orgCollaborator = getOrgCollaborator(orgId, userId);

            if (orgCollaborator != null) {
                // An inactive collaborator keeps this empty role, which Permissions maps to an
                // empty list, so deactivation denies every permission whatever role is stored.
                String role = "";

                if (orgCollaborator.getActive()) {
                    role = orgCollaborator.getRole();
                }

                Permissions permissions = new Permissions();
                List<String> listOfPermissions = permissions.getPermissions(role);
                allowed = listOfPermissions.contains(permission);
            }

        } catch (Exception e) {
            // Any failure, including a null current user making getId throw, is logged, and the
            // method then returns false rather than propagating it.
            AppLogger.e(TAG, e.getMessage(), e);
        }

        return allowed;
    }

    private String getRole(long orgId, long userId) {
        String role = "";
        OrgCollaborator orgCollaborator = getOrgCollaborator(orgId, userId);

        if (orgCollaborator != null) {
            role = orgCollaborator.getRole();
        }

        return role;
    }

    private OrgCollaborator getOrgCollaborator(long orgId, long userId) {
        OrgCollaboratorController orgCollaboratorController = new OrgCollaboratorController(null);
        return orgCollaboratorController.loadCollaborator(orgId, userId);
    }
}
