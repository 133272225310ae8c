/*
 * Holds a settings dialog with two switches for a notice's reactions and comments, plus the
 * current and previous values. When updateOnline is set, flipping a switch goes through the
 * presenter, which applies the change, sends it, and on failure rolls it back through
 * setNoticeSettings and setFailed. Otherwise the change is applied locally only. Every applied
 * change is passed on to the optional NoticeSettingsListener. The dialog is built in the
 * constructor and appears only when show() is called.
 */
package com.zalretia.notices.responses.settings;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.util.App;

public class NoticeSettingsView implements NoticeSettingsContract.View {

    private Context context;
    private long noticeId;
    private boolean reactionsEnabled;
    /**
     * The temp fields hold the values from before the last setNoticeSettings call, for setFailed
     * to restore. After construction they are the defaults false and false.
     */
    private boolean commentsEnabled, tempReactionsEnabled, tempCommentsEnabled;
    private boolean updateOnline;

    private NoticeSettingsContract.NoticeSettingsListener noticeSettingsListener;
    private NoticeSettingsContract.UserActionsListener userActionsListener;

    private MaterialDialog dialog;
    private SwitchCompat switchReactions;
    private SwitchCompat switchComments;

    public NoticeSettingsView(Context context, long noticeId, boolean reactionsEnabled, boolean commentsEnabled, boolean updateOnline) {
        this.context = context;
        this.noticeId = noticeId;
        this.updateOnline = updateOnline;
        userActionsListener = new NoticeSettingsPresenter(context, this);
        // initView must come first because setNoticeSettings sets the switches it creates. No
        // NoticeSettingsListener can be set yet, so the initial values aren't reported.
        initView();
        setNoticeSettings(reactionsEnabled, commentsEnabled);
    }

    private void initView() {
        dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_notice_settings, false)
                .title(R.string.notice_settings)
                .iconRes(R.drawable.ic_settings)
                .autoDismiss(true)
                .cancelable(true)
                .positiveText(R.string.close)
                .build();

        View view = dialog.getView();
        switchReactions = view.findViewById(R.id.switchReactions);
        switchComments = view.findViewById(R.id.switchComments);

        switchReactions.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When setNoticeSettings sets a switch from code, the field already equals
                // isChecked, so only a change made by the user gets past this check.
                if (isChecked != NoticeSettingsView.this.reactionsEnabled) {
                    if (updateOnline) {
                        // The stored fields only change once the presenter calls
                        // setNoticeSettings. That happens before the request; offline the change
                        // is rolled back at once.
                        userActionsListener.updateNoticeSettings(noticeId, isChecked, commentsEnabled);
                    } else {
                        setNoticeSettings(isChecked, commentsEnabled);
                    }
                }
            }
        });

        switchComments.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked != commentsEnabled) {
                    if (updateOnline) {
                        // The other switch's value is taken from the stored field, so each request
                        // carries both settings.
                        userActionsListener.updateNoticeSettings(noticeId, reactionsEnabled, isChecked);
                    } else {
                        setNoticeSettings(reactionsEnabled, isChecked);
                    }
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Both switches are disabled while a request is pending, so no second change starts before
        // it ends.
        switchReactions.setEnabled(!active);
        switchComments.setEnabled(!active);
    }

    @Override
    public void showErrorMessage(String errorMessage) {
        App.showToastMessage(context, errorMessage);
    }

    @Override
    public void setNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled) {
        tempReactionsEnabled = this.reactionsEnabled;
        tempCommentsEnabled = this.commentsEnabled;

        // Fields are assigned before setChecked so the change listeners see no difference and
        // don't start a request.
        this.reactionsEnabled = reactionsEnabled;
        this.commentsEnabled = commentsEnabled;
        switchReactions.setChecked(this.reactionsEnabled);
        switchComments.setChecked(this.commentsEnabled);

        if (noticeSettingsListener != null) {
            noticeSettingsListener.onUpdateNoticeSettings(reactionsEnabled, commentsEnabled);
        }
    }

    @Override
    public void setFailed() {
        // The rollback goes through setNoticeSettings, so the listener hears the restored values
        // too.
        setNoticeSettings(tempReactionsEnabled, tempCommentsEnabled);
    }

    public boolean isReactionsEnabled() {
        return reactionsEnabled;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public NoticeSettingsContract.NoticeSettingsListener getNoticeSettingsListener() {
        return noticeSettingsListener;
    }

    public void setNoticeSettingsListener(NoticeSettingsContract.NoticeSettingsListener noticeSettingsListener) {
        this.noticeSettingsListener = noticeSettingsListener;
    }
}
