/*
 * Links the notice settings dialog with its presenter, which sends one update per change, and with
 * a public listener that the dialog notifies each time it applies settings, rollbacks included.
 */
package com.zalretia.notices.responses.settings;

public class NoticeSettingsContract {
    interface View {
        void setProgressIndicator(boolean active);
        void setNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled);
        void showErrorMessage(String errorMessage);

        void setFailed();
    }

    interface UserActionsListener {
        void updateNoticeSettings(long noticeId, boolean reactionsEnabled, boolean commentsEnabled);
    }

    public interface NoticeSettingsListener {
        void onUpdateNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled);
    }
}
