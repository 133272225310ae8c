/*
 * Acts as the app's home screen. onCreate first routes away to StartupActivity,
 * ScreenSlidePagerActivity or SetupActivity when the intent asks to exit, no auth token is stored,
 * or the session has no positive last-updated time; otherwise it builds a three-tab pager of
 * notices, boards and organizations. A menu badge shows the unread notification count, refreshed
 * on resume, after the menu is created, and by a receiver registered only between onResume and
 * onPause. When the stored user has a blank username, a non-cancelable dialog collects one,
 * checking availability while typing and validating with Saripaar before MainPresenter submits it.
 */
package com.zalretia.menu.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.zalretia.Manifest;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.NotificationController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Email;
import com.zalretia.data.db.models.Session;
import com.zalretia.data.db.models.User;
import com.zalretia.menu.boards.BoardsFragment;
import com.zalretia.menu.feedback.FeedbackActivity;
import com.zalretia.menu.notices.NoticesFragment;
import com.zalretia.menu.orgs.OrgsFragment;
import com.zalretia.notifications.NotificationsActivity;
import com.zalretia.preferences.AppPreferences;
import com.zalretia.push.Push;
import com.zalretia.search.SearchActivity;
import com.zalretia.settings.SettingsActivity;
import com.zalretia.user.profile.ProfileActivity;
import com.zalretia.user.screenslider.ScreenSlidePagerActivity;
import com.zalretia.user.setup.SetupActivity;
import com.zalretia.user.startup.StartupActivity;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.TextWatcherAdapter;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends AppCompatActivity implements MainContract.View, Validator.ValidationListener {
    private static final String TAG = "MainActivity";

    /**
     * Request code handed to the Play services error dialog, identifying that dialog's result
     * among other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Index i of tabIcons, tabIconsSelected and titles belongs to tab i, in the order
     * setupViewPager adds the fragments: notices, boards, organizations. All three arrays must
     * match the tab count.
     */
    private int[] tabIcons = {
            R.drawable.ic_notice,
            R.drawable.ic_board,
            R.drawable.ic_organization
    };

    private int[] tabIconsSelected = {
            R.drawable.ic_notice_selected,
            R.drawable.ic_board_selected,
            R.drawable.ic_organization_selected
    };

    private int[] titles = {
            R.string.notices,
            R.string.boards,
            R.string.organizations
    };

    /**
     * Set by onCreateOptionsMenu; while it is null, updateNotificationsReadCount does nothing.
     */
    Menu menu;

    //region New account setup
    // --- For New account setup ---
    private User user;

    /**
     * Created only when the username dialog is needed, so the username methods below assume
     * handleUsername has taken that branch.
     */
    private MainContract.UserActionsListener userActionsListener;

    private UserClient userClient;

    /**
     * Built from the dialog's view in showSubmitUsernameDialog, so it exists only once the dialog
     * has been shown.
     */
    private ProgressHelper progressHelper;

    /**
     * Saripaar checks this field on validate. It must be a letter followed by 2 to 20 letters,
     * digits, underscores, dots or hyphens, e.g. "a_b.c" passes and "1abc" fails.
     */
    @NotEmpty
    @Pattern(regex = "^[a-zA-Z][a-zA-Z0-9_.-]{2,20}$",
            message = "Username must between 3 to 20 characters, and must not contain special symbols")
    private EditText etUsername;

    /**
     * Latest text typed into the username field. setUsernameOk compares against it so that a late
     * reply for older text leaves the status icon unchanged.
     */
    String checkedUsername;

    /**
     * Text shorter than this is marked unavailable locally, without asking the server.
     */
    private final int USERNAME_MIN_CHARACTERS = 3;
    private TextView tvError;

    private ImageView imgAvatar;
    private ImageView imgStatusUsername;
    private ProgressBar progressUsername;
    private TextView txtTitle;
    private Validator validator;

    /**
     * Kept so dismissSubmitUsernameDialog can close the dialog after a successful save.
     */
    private MaterialDialog submitUsernameDialog;
    //endregion

    BroadcastReceiver receiver;

    /**
     * Order matters here. handleAuth and handleSetup can leave this screen and return false, and
     * then nothing below runs. bindViews must precede initViews, which uses the toolbar, pager and
     * tabs it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ToolbarHelper.init(this, R.id.toolbar);
        ToolbarHelper.removeShadow(this);

        if (!handleAuth()) {
            return;
        }

        if (!handleSetup()) {
            return;
        }

        handleSetup();

        handleUsername();

        handleConfirmEmail();

        checkPlayServices();

        userClient = new RetrofitUserClient(this);

        sendPushTokenToServer();

        // The receiver must exist before onResume registers it.
        initReceiver();

        bindViews();

        initViews();

        // Clears the count badge on the launcher icon.
        ShortcutBadger.removeCount(this);
    }

    /**
     * Returns false after sending the user elsewhere: an "EXIT" extra finishes this activity and
     * opens StartupActivity, and a missing auth token opens ScreenSlidePagerActivity. Otherwise it
     * returns true.
     */
    private boolean handleAuth() {
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            App.startActivity(this, StartupActivity.class);
            return false;
        } else {
            // Go to login page if no auth token
            if (Db.getAuthToken() == null) {
                Intent intent = new Intent(this, ScreenSlidePagerActivity.class);
                startActivity(intent);
                finish();
                return false;
            }
        }
        return true;
    }

    /**
     * A session whose last-updated time is zero or earlier, in milliseconds since the epoch, opens
     * SetupActivity and returns false. The database is closed on both paths.
     */
    private boolean handleSetup() {
        Db db = new Db();
        Session session = db.getSession();
        if (session.getLastUpdated().getTime() <= 0) {
            db.close();
            App.startActivity(this, SetupActivity.class);
            return false;
        }
        db.close();
        return true;
    }

    private void handleUsername() {
        // New account setup:
        // If current user username is null or blank, show a popup
        // to allow the user to pick a username
        Db db = new Db();
        user = db.getCurrentUser();
        if (user != null) {
            Avatar avatar = user.getAvatar();
            // A username of only spaces, e.g. "  ", counts as blank after trim.
            if (user.getUsername() == null
                    ||
                    user.getUsername().trim().equals("")) {
                // The presenter and validator are created here only, just before the dialog that
                // needs them.
                userActionsListener = new MainPresenter(this, this);
                validator = new Validator(this);
                validator.setValidationListener(this);
                showSubmitUsernameDialog();
            }
        }
        db.close();
    }

    /**
     * Acts only while the "new_account" preference is true and the stored email is not verified.
     */
    private void handleConfirmEmail() {
        boolean newAccount = AppPreferences.get("new_account", false);
        if (newAccount) {
            Db db = new Db();
            User user = db.getCurrentUser();
            Email email = user.getEmail();

            if (!email.getVerified()) {
                // Not confirmed, show message to check inbox
                new MaterialDialog.Builder(MainActivity.this)
                        .title("Confirm email address")
                        .content("We emailed a confirmation link to " +
                                email.getEmail() + ". Click the link in the email to finish registering.")
                        .positiveText("Ok, Thanks")
                        .show();

                // This dialog is shown only once after sending email
                AppPreferences.put("new_account", false);
            }
            db.close();
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
    }

    private void initViews() {
        setSupportActionBar(toolbar);
        // Starts with the first tab's title to match the pager's starting page.
        toolbar.setTitle(getResources().getString(titles[0]));

        setupViewPager(viewPager);

        // setupWithViewPager creates one tab per pager page, so the getTabAt calls that follow
        // find tabs only after this line.
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new NoticesFragment(), "");
        adapter.addFragment(new BoardsFragment(), "");
        adapter.addFragment(new OrgsFragment(), "");

        viewPager.setAdapter(adapter);
    }

    /**
     * The selected icon for tab 0 is set by hand, matching the page the pager starts on.
     */
    private void setupTabs() {
        setTabIcons();

        // Select the first tab
        tabLayout.getTabAt(0).setIcon(tabIconsSelected[0]);

        // Calling super keeps tab taps switching the pager page; the override adds the icon and
        // title changes.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                setSelectedTab(tab.getPosition());
            }
        });
    }

    private void setTabIcons() {
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
    }

    /**
     * Resets all three tabs to plain icons, then marks only the chosen one, e.g. position 2 gets
     * ic_organization_selected and the organizations title.
     */
    private void setSelectedTab(int position) {
        setTabIcons();

        toolbar.setTitle(getResources().getString(titles[position]));
        tabLayout.getTabAt(position).setIcon(tabIconsSelected[position]);
    }

    /**
     * Keeping the menu lets the badge be drawn. The count is refreshed here as well because the
     * call in onResume may run before the menu exists.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        this.menu = menu;
        updateNotificationsReadCount();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLogger.d(TAG, "Resumed: Main Activity");
        // While the screen is shown, each new-notification broadcast from a sender holding the
        // app's own signature permission refreshes the unread badge. onPause unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalretia.NEW_NOTIFICATION");
        registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);

        updateNotificationsReadCount();
    }

    /**
     * Each handled item returns true; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                launchSearch();
                break;

            case R.id.action_notifications:
                App.startActivity(this, NotificationsActivity.class);
                break;

            case R.id.action_profile:
                App.startActivity(this, ProfileActivity.class);
                break;

            case R.id.action_settings:
                App.startActivity(this, SettingsActivity.class);
                break;

            case R.id.action_give_feedback:
                App.startActivity(this, FeedbackActivity.class);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void launchSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    /**
     * A method to ensure that google play is available, if not there is no point continuing with push notifications
     *
     * @return true if Google Play services are available
     */
    private boolean checkPlayServices() {
        int resultCode;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // On failure it either shows the resolution dialog, when the user can fix the error, or
        // logs and finishes the activity; both paths return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(MainActivity.this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                AppLogger.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * "fcm_token_sent" defaults to true, so with no stored flag nothing is sent. Only an explicit
     * false sends the stored "fcm_token", and a missing token is logged instead.
     */
    private void sendPushTokenToServer() {
        SharedPreferences prefs = getSharedPreferences("com.zalretia.VALUES", MODE_PRIVATE);
        boolean sentToServer = prefs.getBoolean("fcm_token_sent", true);
        if (!sentToServer) {
            AppLogger.d(TAG, "Token not sent to server yet");

            String token = prefs.getString("fcm_token", null);
            if (token != null) {
                Push push = new Push(this);
                push.sendTokenToServer(token);
            } else {
                AppLogger.e(TAG, "Saved token is null");
            }

        } else {
            AppLogger.d(TAG, "Token already sent to server");
        }
    }

    /**
     * Any broadcast reaching this receiver just refreshes the badge.
     */
    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotificationsReadCount();
            }
        };
    }

    /**
     * Counts unread notifications through NotificationController and closes the database right
     * after. Counts 1 to 9 get a space on each side, e.g. 5 becomes " 5 ", while 10 and above stay
     * plain, e.g. "12". A count of 0 passes null, so the badge shows no number.
     */
    private void updateNotificationsReadCount() {
        if (menu != null) {
            Db db = new Db();
            NotificationController notificationController = new NotificationController(this, db);
            long count = notificationController.getNoOfUnreadNotifications();
            db.close();

            String countStr = null;
            if (count > 0 && count < 10) {
                countStr = " " + String.valueOf(count) + " ";
            } else if (count >= 10) {
                countStr = String.valueOf(count);
            }

            ActionItemBadge.update(this,
                    menu.findItem(R.id.action_notifications), getResources().getDrawable(R.drawable.ic_notification),
                    ActionItemBadge.BadgeStyles.RED, count > 0 ? countStr : null);

            AppLogger.d("Notifications Count: ", String.valueOf(count));
        }
    }

    /**
     * Pairs with the registerReceiver call in onResume; the null check covers a receiver that was
     * never created.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (receiver != null)
            unregisterReceiver(receiver);
    }

    //region Submit new username
    public void submitUsername(View view) {
        // Results arrive through onValidationSucceeded or onValidationFailed. The validator exists
        // only after handleUsername found a blank username.
        validator.validate();
    }

    /**
     * Reads the name from the dialog field and the id of the user loaded by handleUsername, then
     * hands both to MainPresenter.
     */
    public void submitUsername() {
        final String username = etUsername.getText().toString();
        final long userId = user.getId();
        // Submit will fail if the username is already taken
        userActionsListener.submitUsername(userId, username);
    }

    /**
     * progressHelper belongs to the username dialog, so this works only once
     * showSubmitUsernameDialog has run.
     */
    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        tvError.setText(message);
    }

    /**
     * Hiding the spinner does not bring the status icon back; setUsernameOk does that when a
     * matching result arrives.
     */
    @Override
    public void setUsernameProgressIndicator(boolean active) {
        if (active) {
            imgStatusUsername.setVisibility(View.INVISIBLE);
            progressUsername.setVisibility(View.VISIBLE);
        } else {
            progressUsername.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both branches require checkedUsername to equal the reported name, e.g. a reply for "abc"
     * that arrives after the user typed "abcd" changes nothing.
     */
    @Override
    public void setUsernameOk(String checkedUsername, boolean ok) {
        if (ok && this.checkedUsername.equals(checkedUsername)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_done_dark);
        } else if (!ok && this.checkedUsername.equals(checkedUsername)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_clear_dark);
        }
    }

    /**
     * autoDismiss and cancelable are off, so the dialog stays until dismissSubmitUsernameDialog
     * closes it after a successful save. Its child views are looked up here, which is why the
     * username fields stay null until this runs.
     */
    @Override
    public void showSubmitUsernameDialog() {
        submitUsernameDialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .customView(R.layout.dialog_username, true)
                .autoDismiss(false)
                .cancelable(false)
                .show();

        View view = submitUsernameDialog.getView();

        progressHelper = new ProgressHelper(view);

        imgAvatar = view.findViewById(R.id.imgAvatar);

        txtTitle = view.findViewById(R.id.txtTitle);

        etUsername = view.findViewById(R.id.et_username);

        imgStatusUsername = view.findViewById(R.id.imgStatusUsername);

        progressUsername = view.findViewById(R.id.progressUsername);

        tvError = view.findViewById(R.id.tv_error);

        // Each change records the text as checkedUsername first, so replies can be matched to the
        // newest input. For example, "ab" is marked unavailable at once, while "abc" goes to the
        // server.
        etUsername.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                final String username = s.toString();
                checkedUsername = username;
                if (username.length() >= USERNAME_MIN_CHARACTERS) {
                    userActionsListener.checkUsername(username);
                } else {
                    setUsernameOk(username, false);
                }
            }
        });

        String name = App.getFullName(user);
        txtTitle.setText(name);

        Avatar avatar = user.getAvatar();
        AvatarHelper.loadAvatarToImageView(avatar, imgAvatar, 1, 1, name);
    }

    @Override
    public void dismissSubmitUsernameDialog() {
        // Guards against the dialog never having been shown.
        if (submitUsernameDialog != null) {
            submitUsernameDialog.dismiss();
        }
    }

    @Override
    public void onValidationSucceeded() {
        submitUsername();
    }

    /**
     * Only EditText fields get the collated message as their error; any other view in an error is
     * passed over.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }
    //endregion
}
