/*
 * Settings screen: it ties two notification switches to stored preferences, opens web pages or the
 * About and deactivation screens from buttons, and asks for confirmation before handing logout to
 * a SettingsPresenter. In onCreate, ButterKnife binds the views first, then the switches are
 * loaded and wired, and the presenter is created last. Button clicks reach the handler methods
 * through SettingsActivity_ViewBinding's listeners.
 */
package com.zalretia.settings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.preferences.AppPreferences;
import com.zalretia.user.deactivate.DeactivateActivity;
import com.zalretia.util.App;
import com.zalretia.util.ToolbarHelper;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.switchPlaySound)
    SwitchCompat switchPlaySound;
    @BindView(R.id.switchVibrate)
    SwitchCompat switchVibrate;

    private SettingsContract.UserActionsListener userActionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar setup and ButterKnife.bind, because both look
        // up views in it.
        setContentView(R.layout.activity_settings);

        ToolbarHelper.init(this, R.id.toolbar);
        // Shows the up arrow; pressing it arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binding must come before setupNotificationSettings, which uses both switches.
        ButterKnife.bind(this);

        setupNotificationSettings();

        // The presenter gets this activity as its Context, which it needs to build its progress
        // dialog.
        userActionsListener = new SettingsPresenter(this);
    }

    private void setupNotificationSettings() {
        // Sets the switch from the stored flag, with true as the default argument, before
        // attaching the listener, so this first setChecked does not write the preference back.
        switchPlaySound.setChecked(AppPreferences.get("notification_play_sound", true));
        switchPlaySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once under the same key that is read above, so the two
                // key strings must stay identical.
                AppPreferences.put("notification_play_sound", isChecked);
            }
        });

        switchVibrate.setChecked(AppPreferences.get("notification_vibrate", true));
        switchVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.put("notification_vibrate", isChecked);
            }
        });
    }

    /**
     * These handlers are called by the DebouncingOnClickListener that SettingsActivity_ViewBinding
     * attaches to each button; each one opens a web page through App.showLink or starts another
     * activity.
     */
    @OnClick(R.id.btnHelpCenter)
    public void showHelpCenter() {
        App.showLink(SettingsActivity.this, "https://support.app.example/portal/home");
    }

    @OnClick(R.id.btnTermsAndConditions)
    public void showTermsAndConditions() {
        App.showLink(SettingsActivity.this, "https://www.app.example/terms.html");
    }

    @OnClick(R.id.btnPrivacyPolicy)
    public void showPrivacy() {
        App.showLink(SettingsActivity.this, "https://www.app.example/privacy.html");
    }

    @OnClick(R.id.btnAbout)
    public void showAbout() {
        App.startActivity(SettingsActivity.this, AboutActivity.class);
    }

    @OnClick(R.id.btnDeactivateAccount)
    public void deactivateAccount() {
        App.startActivity(SettingsActivity.this, DeactivateActivity.class);
    }

    /**
     * Logout runs only when the user presses OK; Cancel just closes the dialog.
     */
    @OnClick(R.id.btnLogout)
    public void logout() {
        new MaterialDialog.Builder(SettingsActivity.this)
                .content(R.string.confirm_logout)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Hands off to the presenter, which shows its own progress dialog and
                        // calls the server.
                        userActionsListener.logout();
                    }
                })
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed;
        // The up arrow finishes this screen and reports the item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isProcessed = true;
                break;
            default:
                // Any other item goes to the default handling, and its result is returned.
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }

        return isProcessed;
    }

}
