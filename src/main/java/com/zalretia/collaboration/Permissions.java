/*
 * Maps a collaborator role string to the list of permission codes it grants. The roles are nested:
 * editor codes are contained in admin, and admin codes in owner. getPermissions is the public
 * entry point: it joins the exclusive lists that getExclusivePermissions builds for the given role
 * and for each role below it, in a new list on every call. Each of the seventeen code constants
 * appears in exactly one role's exclusive list, so a combined list never holds a duplicate.
 */
package com.zalretia.collaboration;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    /**
     * Permission codes are plain strings matched by equals through List.contains, so a code's text
     * is its identity; changing a value changes which checks match.
     */
    public static final String ORG_EDIT = "ORG_EDIT";
    public static final String ORG_DELETE = "ORG_DELETE";
    public static final String ORG_MANAGE_BILLING = "ORG_MANAGE_BILLING";
    public static final String ORG_MANAGE_OWNER = "ORG_MANAGE_OWNER";
    public static final String ORG_MANAGE_ADMIN = "ORG_MANAGE_ADMIN";
    public static final String ORG_MANAGE_EDITOR = "ORG_MANAGE_EDITOR";
    public static final String ORG_VIEW_ANALYTICS = "ORG_VIEW_ANALYTICS";
    public static final String ORG_LIST_COLLABORATORS = "ORG_LIST_COLLABORATORS";
    public static final String BOARD_CREATE = "BOARD_CREATE";
    public static final String BOARD_ACCEPT_REQUEST = "BOARD_ACCEPT_REQUEST";
    public static final String BOARD_VIEW_ANALYTICS = "BOARD_VIEW_ANALYTICS";
    public static final String BOARD_EDIT = "BOARD_EDIT";
    public static final String BOARD_DELETE = "BOARD_DELETE";
    public static final String NOTICE_CREATE = "NOTICE_CREATE";
    public static final String NOTICE_EDIT = "NOTICE_EDIT";
    public static final String NOTICE_DELETE = "NOTICE_DELETE";
    public static final String NOTICE_VIEW_ANALYTICS = "NOTICE_VIEW_ANALYTICS";

    /**
     * Returns 8 codes for editor, 13 for admin (8 editor plus 5 admin) and 17 for owner (8 plus 5
     * plus 4), always in editor, admin, owner order.
     */
    public List<String> getPermissions(String role) {
        List<String> permissions = new ArrayList<>();

        // A role matching no case, the empty string included, leaves the list empty, so every
        // check against it fails; a null role throws NullPointerException from the String switch.
        switch (role) {
            case Roles.ROLE_EDITOR:
                List<String> editorPermissions = getExclusivePermissions(Roles.ROLE_EDITOR);
                permissions.addAll(editorPermissions);
                break;
            case Roles.ROLE_ADMIN:
                editorPermissions = getExclusivePermissions(Roles.ROLE_EDITOR);
                List<String> adminPermissions = getExclusivePermissions(Roles.ROLE_ADMIN);

                permissions.addAll(editorPermissions);
                permissions.addAll(adminPermissions);
                break;
            case Roles.ROLE_OWNER:
                editorPermissions = getExclusivePermissions(Roles.ROLE_EDITOR);
                adminPermissions = getExclusivePermissions(Roles.ROLE_ADMIN);
                List<String> ownerPermissions = getExclusivePermissions(Roles.ROLE_OWNER);

                permissions.addAll(editorPermissions);
                permissions.addAll(adminPermissions);
                permissions.addAll(ownerPermissions);
                break;
        }

        return permissions;
    }

    /**
     * Builds only the codes added at one role's own level, without those of lower roles;
     * getPermissions does the stacking. An unknown role yields an empty list.
     */
    private List<String> getExclusivePermissions(String role) {

        List<String> permissions = new ArrayList<>();

        switch (role) {

            case Roles.ROLE_OWNER:
                permissions.add(ORG_MANAGE_BILLING);
                permissions.add(ORG_MANAGE_OWNER);
                permissions.add(ORG_MANAGE_ADMIN);
                permissions.add(ORG_DELETE);

                break;
            case Roles.ROLE_ADMIN:
                permissions.add(BOARD_CREATE);
                permissions.add(BOARD_EDIT);
                permissions.add(BOARD_DELETE);
                permissions.add(ORG_EDIT);
                permissions.add(ORG_MANAGE_EDITOR);

                break;
            case Roles.ROLE_EDITOR:
                permissions.add(NOTICE_CREATE);
                permissions.add(NOTICE_EDIT);
                permissions.add(NOTICE_DELETE);
                permissions.add(NOTICE_VIEW_ANALYTICS);
                permissions.add(BOARD_VIEW_ANALYTICS);
                permissions.add(BOARD_ACCEPT_REQUEST);
                permissions.add(ORG_VIEW_ANALYTICS);
                permissions.add(ORG_LIST_COLLABORATORS);

                break;
        }


        return permissions;
    }
}
