/*
 * Settings contract: an empty View, and a listener with one action, logout.
 */
package com.zalretia.settings;

public class SettingsContract {

    interface View {

    }

    interface UserActionsListener {

        void logout();

    }

}
