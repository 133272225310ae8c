/*
 * Drives the app's start and account screens end to end through a Device helper that is created
 * before each test and closed after it. Private helpers set up server data (an organization, a
 * board, followers and a notice), walk to the startup screen, log in, wait for MainActivity, and
 * read icons, background colours or the stored current user from the local Db. Tests then tap
 * views by id or visible text, type into fields, and assert on four things: the activity on top,
 * view contents, local database rows, and what the server answers through device.api. Where an
 * assertion depends on a server answer, waitIdle or toMain comes before it.
 */
package com.zalretia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.avatars.AvatarViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.DaoSession;
import com.zalretia.data.db.models.User;
import com.zalretia.menu.feedback.FeedbackActivity;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.notifications.AppNotification;
import com.zalretia.notifications.NotificationsActivity;
import com.zalretia.search.SearchActivity;
import com.zalretia.settings.AboutActivity;
import com.zalretia.settings.SettingsActivity;
import com.zalretia.user.createaccount.CreateAccountActivity;
import com.zalretia.user.forgotpassword.ForgotPasswordActivity;
import com.zalretia.user.login.LoginActivity;
import com.zalretia.user.profile.ProfileActivity;
import com.zalretia.user.setup.SetupActivity;
import com.zalretia.user.startup.StartupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start and account screens, each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Device device;
    /**
     * The Robolectric application, used here only to resolve the colours, strings and string
     * arrays that the assertions compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        device = new Device();
    }

    /**
     * JUnit runs this even when a test fails, so the Device is closed after every test.
     */
    @After
    public void tearDown() {
        device.close();
    }

    /** The owner's organization Acme with the public board News (id 1), its followers, then one notice. */
    private void acmeNews(String owner, String... followers) {
        // device.org returns the new organization as JSON, and its id places the board under it.
        // The follow and notice calls below hard-code board id 1, so this helper must run before
        // any other board exists in the test.
        device.board(owner, device.org(owner, "acme", "Acme Inc").get("id").getAsLong(), "News", "public", "public");
        // Each follower is the token string that signUpOnServer returned. device.api takes it as
        // the caller, the same way logout and data calls take Db.getAuthToken().
        for (String follower : followers) device.api("POST", "boards/1/follow", follower, null);
        // The arguments after the path alternate key and value. Here they target board 1 and
        // enable both reactions and comments.
        device.post(owner, "notices/new", "boardId", "1", "title", "Meeting", "content", "Meet on friday at noon",
                "reactionsEnabled", "1", "commentsEnabled", "1");
    }

    private void toStartup() {
        // Launching shows the intro slides. Tapping Get Started then opens StartupActivity, as the
        // intro test asserts.
        device.launch();
        device.tap("btnGetStarted");
    }

    private void logIn(String username) {
        // Accounts made by signUpOnServer log in with the fixed password secret123 throughout
        // these tests. The assertion fails at once unless MainActivity is showing, so callers can
        // assume the main screen.
        device.signUpOnServer(username);
        device.logIn(username, "secret123");
        assertEquals(MainActivity.class, device.current().getClass());
    }

    private void toMain() {
        // Pending work is allowed to finish first. The helper then polls until MainActivity is
        // current or the 30000 limit of waitFor runs out. It is used after steps whose result
        // arrives later, such as sign-up, social login and the setup retry.
        device.waitIdle();
        assertTrue(device.waitFor(() -> device.current() instanceof MainActivity, 30000));
    }

    private int icon(String id) {
        // Robolectric's shadow reports which drawable resource the ImageView's image was built
        // from, so the result can be compared with R.drawable ids such as ic_done_dark and
        // ic_clear_dark.
        return shadowOf(((ImageView) device.view(id)).getDrawable()).getCreatedFromResId();
    }

    private int color(String id) {
        // The background is cast to ColorDrawable, so any other kind of background throws
        // ClassCastException. The intro selectors are expected to use plain colour backgrounds.
        return ((ColorDrawable) device.view(id).getBackground()).getColor();
    }

    private User me() {
        // A Db is opened and closed on every call, so no handle stays open between the repeated
        // me() calls in the profile and username tests.
        Db db = new Db();
        User user = db.getCurrentUser();
        db.close();
        return user;
    }

    @Test
    public void introSlidesFollowSelectorsAndBackThenGetStartedOpensStartup() {
        device.launch();
        ViewPager pager = device.view("pager");
        // Selectors are numbered from 1 while pager items start at 0, so tapping selector4 shows
        // item 3.
        device.tap("selector4");
        assertEquals(3, pager.getCurrentItem());
        // The active selector turns white and the others keep primaryDark.
        assertEquals(app.getColor(R.color.colorWhite), color("selector4"));
        assertEquals(app.getColor(R.color.primaryDark), color("selector1"));
        // On a later slide, back steps the pager back one item (3 to 2) instead of leaving the
        // screen, and the white highlight moves to selector3.
        device.back();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(app.getColor(R.color.colorWhite), color("selector3"));
        assertEquals(app.getColor(R.color.primaryDark), color("selector4"));
        device.tap("btnGetStarted");
        assertEquals(StartupActivity.class, device.current().getClass());
        // Back from the startup screen does not return to the intro. No activity remains, so
        // current() is null.
        device.back();
        assertNull(device.current());
    }

    @Test
    public void signUpChecksNamesLiveListsServerErrorsThenRemindsOnceToConfirmEmail() {
        // alice is registered before the form is filled, so the live checks find both her username
        // and her email taken.
        device.signUpOnServer("alice");
        toStartup();
        device.tap("btnSignUp");
        device.type("et_username", "alice");
        device.type("et_email", "alice@example.com");
        device.type("et_password", "secret123");
        device.type("et_confirm_password", "secret123");
        // The test waits for the as-you-type availability checks before reading the status icons.
        // ic_clear_dark marks a value that is already taken.
        device.waitIdle();
        assertEquals(R.drawable.ic_clear_dark, icon("imgStatusUsername"));
        assertEquals(R.drawable.ic_clear_dark, icon("imgStatusEmail"));
        device.tap("btnAction");
        device.waitIdle();
        // The server codes for a taken username (3) and a taken email (5) appear as messages[2]
        // and messages[4] of server_response_messages, joined by a blank line.
        String[] messages = app.getResources().getStringArray(R.array.server_response_messages);
        assertEquals(messages[2] + "\n\n" + messages[4], device.text("tv_error"));

        device.type("et_username", "carol");
        device.type("et_email", "carol@example.com");
        device.waitIdle();
        // With free values, both icons switch to ic_done_dark and the sign-up can go through.
        assertEquals(R.drawable.ic_done_dark, icon("imgStatusUsername"));
        assertEquals(R.drawable.ic_done_dark, icon("imgStatusEmail"));
        device.tap("btnAction");
        toMain();
        device.dismissDialog();
        assertTrue(device.screen().contains("We emailed a confirmation link to carol@example.com"));
        device.tap("Ok, Thanks");

        // After the reminder has been acknowledged, the app is relaunched. One dialog is dismissed
        // and then none is left, so the email confirmation reminder does not come back.
        device.launch();
        device.dismissDialog();
        assertNull(device.dialog());
    }

    @Test
    public void logInScreenLeadsToItsLinksRefusesAWrongPasswordAndTakesAnEmail() {
        device.signUpOnServer("bob");
        toStartup();
        device.tap("btnSignIn");
        // Each link is followed and left again, so the screens it opens can be checked one after
        // another.
        device.tap("Forgot password?");
        assertEquals(ForgotPasswordActivity.class, device.current().getClass());
        device.back();
        device.tap("New here? Create an account");
        assertEquals(CreateAccountActivity.class, device.current().getClass());
        device.tap("Log in");
        assertEquals(LoginActivity.class, device.current().getClass());
        // Going from create-account back to log in leaves a single activity on the stack, so these
        // screens replace each other rather than piling up.
        assertEquals(1, device.stack.size());

        device.type("et_username", "bob");
        device.type("et_password", "wrong-password");
        device.tap("btnAction");
        device.waitIdle();
        // A wrong password keeps the user on the login screen with the error_login text.
        assertEquals(app.getString(R.string.error_login), device.text("tv_error"));
        // The username field also accepts the account's email. Logging in with it still makes bob
        // the stored current user.
        device.type("et_username", "bob@example.com");
        device.type("et_password", "secret123");
        device.tap("btnAction");
        toMain();
        assertEquals("bob", me().getUsername());
    }

    @Test
    public void facebookLoginHandsItsTokenToTheServerAndOpensMain() throws Exception {
        toStartup();
        device.tap("btnFacebook");
        // Only the start of the Facebook SDK activity is checked, as the last recorded external
        // start. device.social then delivers the provider result with the token fb-token-4.
        assertEquals("com.facebook.FacebookActivity", device.external.get(device.external.size() - 1).intent.getComponent().getClassName());
        device.social("facebook", "fb-token-4");
        toMain();
        // This token is not an email address, so the server gives the account a generated address
        // ending in @facebook.example.
        assertTrue(me().getEmail().getEmail().endsWith("@facebook.example"));
        // Posting the same provider and token again returns the same user, because the generated
        // address depends only on those two values. That user's id must equal the locally stored
        // one.
        assertEquals(me().getId(), Long.valueOf(device.api("POST", "sociallogin", null,
                "{\"providerName\":\"facebook\",\"accessToken\":\"fb-token-4\"}").getAsJsonObject()
                .getAsJsonObject("user").get("id").getAsLong()));
    }

    @Test
    public void forgotPasswordSendsALinkForAKnownEmailOnly() {
        device.signUpOnServer("dan");
        toStartup();
        device.tap("btnSignIn");
        device.tap("Forgot password?");
        device.type("et_username", "dan@example.com");
        device.tap("btnAction");
        device.waitIdle();
        // A known email gets reset_link_sent, shown in the tv_error view.
        assertEquals(app.getString(R.string.reset_link_sent), device.text("tv_error"));
        // An unknown name gets username_email_not_found and no link.
        device.type("et_username", "nobody");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(app.getString(R.string.username_email_not_found), device.text("tv_error"));
    }

    @Test
    public void setupOffersRetryWhenTheDataRequestFailsThenStoresTheUsersWorld() throws Exception {
        // alice owns Acme and board 1, bob follows it, and a notice is posted. Bob's data
        // therefore holds exactly one of each row counted below.
        acmeNews(device.signUpOnServer("alice"), device.signUpOnServer("bob"));
        // The network is cut before logging in. The flow is expected to stop at SetupActivity with
        // error_while_setting_up as its title.
        device.networkOff(1);
        toStartup();
        device.tap("btnSignIn");
        device.type("et_username", "bob");
        device.type("et_password", "secret123");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(SetupActivity.class, device.current().getClass());
        assertEquals(app.getString(R.string.error_while_setting_up), device.text("txtTitle"));

        device.networkOn();
        device.tap("btnRetry");
        toMain();
        Db db = new Db();
        DaoSession dao = db.getDaoSession();
        // The counts must be one board, one follower entry, one notice and one notice item, all
        // taken from what acmeNews created.
        assertEquals(Arrays.asList(1L, 1L, 1L, 1L), Arrays.asList(dao.getBoardDao().count(), dao.getFollowerItemDao().count(),
                dao.getNoticeDao().count(), dao.getNoticeItemDao().count()));
        // A last-updated time above zero shows that the setup recorded a session update after
        // storing the data.
        assertTrue(db.getSession().getLastUpdated().getTime() > 0);
        db.close();
    }

    @Test
    public void mainHasThreeTabsAndAMenuWithTheUnreadBadge() {
        // alice owns the board, and bob and carol both follow it.
        acmeNews(device.signUpOnServer("alice"), device.signUpOnServer("bob"), device.signUpOnServer("carol"));
        device.logIn("alice", "secret123");
        // The badge text is the count with one space on each side.
        assertEquals(" 2 ", device.text("menu_badge"));
        ((ViewPager) device.view("viewpager")).setCurrentItem(2);
        // The page change has to finish before the toolbar title reflects the third tab (index 2).
        device.settle();
        assertEquals(app.getString(R.string.organizations), ((Toolbar) device.view("toolbar")).getTitle());

        List<Class<?>> opened = new ArrayList<>();
        // Each menu item is opened and backed out of in turn, recording the activity it started.
        // The recorded classes must match the item order.
        for (String item : new String[]{"action_search", "action_notifications", "action_profile", "action_settings", "action_give_feedback"}) {
            device.menu(item);
            opened.add(device.current().getClass());
            device.back();
        }
        assertEquals(Arrays.asList(SearchActivity.class, NotificationsActivity.class, ProfileActivity.class,
                SettingsActivity.class, FeedbackActivity.class), opened);
        // After the last back, MainActivity is on top again.
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void usernamePromptChecksValidatesAndStoresTheName() throws Exception {
        device.signUpOnServer("alice");
        toStartup();
        device.tap("btnGoogle");
        // This Google token is not an email address, so the new account gets a generated email and
        // no username, which is what the next assertion checks.
        device.social("google", "google-id-token-8");
        toMain();
        device.dismissDialog();
        assertNull(me().getUsername());

        // 1ab starts with a digit. It is refused with an inline error on the field.
        device.type("et_username", "1ab");
        device.tap("btnAction");
        assertTrue(device.<android.widget.EditText>view("et_username").getError() != null);
        device.type("et_username", "alice");
        device.waitIdle();
        // alice already exists, so the live icon shows taken, and submitting anyway brings
        // error_username_exists from the server.
        assertEquals(R.drawable.ic_clear_dark, icon("imgStatusUsername"));
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(app.getString(R.string.error_username_exists), device.text("tv_error"));

        device.type("et_username", "gina");
        device.waitIdle();
        assertEquals(R.drawable.ic_done_dark, icon("imgStatusUsername"));
        device.tap("btnAction");
        device.waitIdle();
        // Once a free name is saved, the prompt closes. The local user then holds the name, and
        // the server's exists check answers 1 for it.
        assertNull(device.dialog());
        assertEquals("gina", me().getUsername());
        assertEquals("1", device.api("GET", "users/username/exists?u=gina", null, null).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void profileShowsTheUserOpensTheAvatarAndUpdatesNamesAndVisibility() {
        // finn's token is kept so that erin's profile can later be queried as another user.
        String other = device.signUpOnServer("finn");
        logIn("erin");
        device.menu("action_profile");
        assertEquals("erin", device.text("tvUsername"));
        assertEquals("erin@example.com", device.text("tvEmail"));
        device.tap("avatarImageView");
        assertEquals(AvatarViewActivity.class, device.current().getClass());
        device.back();

        device.menu("action_update_profile");
        device.type("et_firstname", "Erin");
        device.type("et_lastname", "Stone");
        // The visibility spinner is set to private. That later blocks other users from reading her
        // organizations.
        device.tap("spinnerVisibility");
        device.tap("private");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(ProfileActivity.class, device.current().getClass());
        assertEquals("Erin Stone", device.text("tvName"));
        assertEquals("private", device.text("tvVisibility"));
        assertEquals("Stone", me().getLastName());
        // Searching as finn matches the new first name, and the first hit is taken to be erin.
        JsonObject found = device.api("GET", "users/search?q=erin", other, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Erin", found.get("firstName").getAsString());
        // Because erin is private, another user asking for her organizations is refused with the
        // message private profile.
        assertEquals("private profile", device.api("GET", "users/" + found.get("id") + "/organizations", other, null)
                .getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void settingsSwitchesQuietNotificationsLinksOpenABrowserAndAboutShowsTheVersion() {
        logIn("gus");
        device.menu("action_settings");
        // Both switches are toggled off. Only the sound switch is read back here, and the
        // notification check below covers both.
        device.tap("switchPlaySound");
        device.tap("switchVibrate");
        assertFalse(device.<SwitchCompat>view("switchPlaySound").isChecked());
        // A notification is posted directly. With sound and vibration off, its defaults field must
        // be 0, meaning no default sound, vibration or lights.
        new AppNotification(app).notify(1, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).getAllNotifications().get(0).defaults);

        // Earlier external starts are cleared, so only the three link taps are collected, in tap
        // order.
        device.external.clear();
        device.tap("btnHelpCenter");
        device.tap("btnTermsAndConditions");
        device.tap("btnPrivacyPolicy");
        List<String> links = new ArrayList<>();
        // Each link must open as an ACTION_VIEW intent. Its data string is what gets compared.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult i : device.external) {
            assertEquals(Intent.ACTION_VIEW, i.intent.getAction());
            links.add(i.intent.getDataString());
        }
        assertEquals(Arrays.asList("https://support.app.example/portal/home", "https://www.app.example/terms.html",
                "https://www.app.example/privacy.html"), links);
        device.tap("btnAbout");
        assertEquals(AboutActivity.class, device.current().getClass());
        assertEquals("Version 1.0", device.text("tvVersion"));
    }

    @Test
    public void logOutFromSettingsEndsTheSessionAndShowsStartOnly() {
        logIn("hal");
        // The token is saved before logging out, so the server can be asked afterwards whether it
        // still works.
        String token = Db.getAuthToken();
        device.menu("action_settings");
        device.tap("btnLogout");
        device.tap("OK");
        device.waitIdle();
        assertEquals(StartupActivity.class, device.current().getClass());
        // Only the startup screen remains after logging out.
        assertEquals(1, device.stack.size());
        assertNull(Db.getAuthToken());
        // The old token is refused as unauthorized, which shows the log-out also ended the session
        // on the server.
        assertEquals("unauthorized", device.api("GET", "data?d=0", token, null).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void deactivatedAccountCanNoLongerLogIn() {
        logIn("jay");
        device.menu("action_settings");
        device.tap("btnDeactivateAccount");
        // btnAction confirms the deactivation on the screen that btnDeactivateAccount opened.
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(StartupActivity.class, device.current().getClass());
        assertNull(Db.getAuthToken());
        device.tap("btnSignIn");
        device.type("et_username", "jay");
        device.type("et_password", "secret123");
        device.tap("btnAction");
        device.waitIdle();
        // The server refuses an inactive account the same way as a wrong password, so the same
        // error_login text appears.
        assertEquals(app.getString(R.string.error_login), device.text("tv_error"));
    }

    @Test
    public void feedbackIsSentWithEachMood() {
        logIn("kim");
        List<String> moods = Arrays.asList("happy", "confused", "annoyed");
        for (String mood : moods) {
            device.menu("action_give_feedback");
            // Mood buttons are tapped by their visible text, which is the mood with a capital
            // first letter (happy becomes Happy).
            device.tap(Character.toUpperCase(mood.charAt(0)) + mood.substring(1));
            device.type("etFeedback", "Feeling " + mood);
            device.tap("btnAction");
            device.waitIdle();
            // OK dismisses the confirmation. The app must be back on MainActivity before the next
            // round.
            device.tap("OK");
            assertEquals(MainActivity.class, device.current().getClass());
        }
        List<String> kept = new ArrayList<>();
        // The server must hold the three submissions in sending order, each with its matching text
        // and app version 1.0.
        for (JsonObject f : device.server.feedback()) {
            assertEquals("Feeling " + f.get("mood").getAsString(), f.get("content").getAsString());
            assertEquals("1.0", f.get("version").getAsString());
            kept.add(f.get("mood").getAsString());
        }
        assertEquals(moods, kept);
    }
}
