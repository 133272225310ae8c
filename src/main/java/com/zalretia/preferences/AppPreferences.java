/*
 * Reads and writes named boolean settings through the Prefs library. The string constants are the
 * keys for notification sound and vibration, a new-account flag and a set of popup flags. put and
 * get accept any key, so callers decide which one applies.
 */
package com.zalretia.preferences;

import com.pixplicity.easyprefs.library.Prefs;

public class AppPreferences {

    public static final String NOTIFICATION_PLAY_SOUND = "notification_play_sound";
    public static final String NOTIFICATION_VIBRATE = "notification_vibrate";

    public static final String NEW_ACCOUNT = "new_account";

    public static final String POPUP_NOTICES = "popup_notices";
    public static final String POPUP_BOARDS = "popup_boards";
    public static final String POPUP_BOARD_FOLLOWERS = "popup_board_followers";
    public static final String POPUP_BOARD_NOTICES = "popup_board_notices";
    public static final String POPUP_USER_FOLLOWING = "popup_user_following";
    public static final String POPUP_USER_ORGANIZATIONS = "popup_user_organizations";
    public static final String POPUP_ORGS = "popup_orgs";
    public static final String POPUP_ORG_BOARDS = "popup_org_boards";
    public static final String POPUP_ORG_COLLABORATORS = "popup_org_collaborators";

    public static void put(String name, boolean value){
        Prefs.putBoolean(name, value);
    }

    /**
     * Returns defaultVal when nothing has been stored under name yet.
     */
    public static boolean get(String name, boolean defaultVal){
        return Prefs.getBoolean(name, defaultVal);
    }

}
