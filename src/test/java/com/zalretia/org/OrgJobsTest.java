/*
 * Robolectric tests of the organization screens: creating, viewing, editing and deleting an
 * organization with its boards, managing collaborators, analytics per period, another user's
 * profile and its private state, and changing an avatar. Each test gets a new Device with alice
 * signed up on the server, builds data through device.org, device.board and device.api, logs in,
 * and drives the UI. It then checks both the screen and the server's answers, and tearDown closes
 * the device. The static helpers string, openOrg, orgsTab, pick and shown are also imported by
 * OrgRulesTest.
 */
package com.zalretia.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.avatars.AvatarViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.user.userview.UserViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Organizations, collaborators, other users, avatars and org analytics. */
@RunWith(RobolectricTestRunner.class)
public class OrgJobsTest {
    private Device device;
    /**
     * alice holds the token returned by signUpOnServer; it authenticates the direct device.api
     * calls made for her.
     */
    private String alice;

    @Before
    public void setUp() {
        device = new Device();
        alice = device.signUpOnServer("alice");
    }

    @After
    public void tearDown() {
        device.close();
    }

    /**
     * Reads from the application rather than an activity, so it also works from static helpers and
     * other test classes.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** From the main screen's Organizations tab, opens that organization. */
    static void openOrg(Device device, String name) {
        orgsTab(device);
        device.tap(name);
        device.waitIdle();
    }

    static void orgsTab(Device device) {
        ((TabLayout) device.view("tabs")).getTabAt(2).select();
        device.waitIdle();
    }

    /** Opens the spinner's dropdown and picks that item. */
    static void pick(Device device, String spinner, String item) {
        device.tap(spinner);
        device.waitIdle();
        device.tap(item);
    }

    /**
     * Returns false both when the toolbar's menu lacks the item and when it is hidden, so tests
     * can ask about actions a screen may not have.
     */
    static boolean shown(Device device, String item) {
        MenuItem m = ((Toolbar) device.view("toolbar")).getMenu().findItem(device.id(item));
        return m != null && m.isVisible();
    }

    /**
     * Writes a 400x300 solid red PNG to a temp file, deleted when the JVM exits; the solid red
     * lets later checks recognise the picture by its pixels.
     */
    private File png() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(java.awt.Color.RED);
        g.fillRect(0, 0, 400, 300);
        File f = File.createTempFile("avatar", ".png");
        f.deleteOnExit();
        ImageIO.write(image, "png", f);
        return f;
    }

    /**
     * Waits up to 10000 ms for the view to hold a RoundedBitmapDrawable and returns its bitmap;
     * the wait's result is not checked, so a timeout gives null.
     */
    private static Bitmap loaded(Device device, String imageView) {
        device.waitFor(() -> ((ImageView) device.view(imageView)).getDrawable() instanceof RoundedBitmapDrawable, 10000);
        Object d = ((ImageView) device.view(imageView)).getDrawable();
        return d instanceof RoundedBitmapDrawable ? ((RoundedBitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Comparing ConstantState checks which drawable resource the view shows, since two Drawable
     * objects loaded from one resource are different instances.
     */
    private void assertSameImage(int drawable, String imageView) {
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDrawable(drawable, null).getConstantState(),
                ((ImageView) device.view(imageView)).getDrawable().getConstantState());
    }

    @Test
    public void createOrganizationFromItsTabOpensIt() {
        device.logIn("alice", "secret123");
        orgsTab(device);
        assertEquals(string(R.string.orgs_empty_list_message), device.text("tvMessage"));
        device.tap("btnAction");
        device.type("et_username", "acme");
        device.waitIdle();
        // After the username is typed and the check finishes, the status icon shows ic_done_dark
        // for the free name "acme".
        assertSameImage(R.drawable.ic_done_dark, "imgStatusUsername");
        device.type("et_name", "Acme Inc");
        device.type("et_description", "All things acme");
        pick(device, "spinnerCategory", "Business");
        device.tap("btnAction");
        device.waitIdle();

        assertEquals(ViewOrgActivity.class, device.current().getClass());
        assertEquals("Acme Inc", device.text("txtTitle"));
        // The path uses id 1 because this is the only organization the test creates; its first
        // collaborator must be alice as an active owner.
        JsonObject owner = device.api("GET", "organizations/1/collaborators", alice, null).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("owner", owner.get("role").getAsString());
        assertEquals(1, owner.get("active").getAsInt());
        device.back();
        // Back on the Organizations tab, the new row shows the username in its description view
        // and the add button is present.
        assertEquals("acme", device.text("description"));
        assertNotNull(device.view("fab"));
    }

    @Test
    public void viewEditAndDeleteOrganizationWithItsBoards() {
        long org = device.org(alice, "acme", "Acme").get("id").getAsLong();
        long board = device.board(alice, org, "News", "public", "public");
        device.logIn("alice", "secret123");
        openOrg(device, "Acme");
        assertEquals("Acme", device.text("txtTitle"));
        assertNotNull(device.view("News"));
        device.tap("Collaborators");
        device.waitIdle();
        // The Collaborators tab lists alice's role, "owner", in a view with id tvCommentContent.
        assertEquals("owner", device.text("tvCommentContent"));
        assertTrue(shown(device, "action_analytics") && shown(device, "action_update_profile") && shown(device, "action_delete"));

        device.menu("action_update_profile");
        device.type("et_name", "Acme Ltd");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(string(R.string.organization_updated_successfully), device.toast());
        assertEquals("Acme Ltd", device.api("GET", "organizations/search?q=acme", alice, null)
                .getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
        // the edit screen closes once the update is stored
        assertEquals(ViewOrgActivity.class, device.current().getClass());

        device.menu("action_delete");
        device.tap("Delete");
        device.waitIdle();
        assertEquals(MainActivity.class, device.current().getClass());
        assertEquals(string(R.string.orgs_empty_list_message), device.text("tvMessage"));
        assertEquals(0, device.api("GET", "organizations/search?q=acme", alice, null).getAsJsonArray().size());
        // After deletion the server's board lookup has no name field, and the local Db no longer
        // has that board either.
        assertFalse(device.api("GET", "boards/" + board, alice, null).getAsJsonObject().has("name"));
        // Db is opened here only for this check and closed right after.
        Db db = new Db();
        assertNull(db.getDaoSession().getBoardDao().load(board));
        db.close();
    }

    @Test
    public void orgBoardsListAndCreatingABoardFromIt() {
        long org = device.org(alice, "acme", "Acme").get("id").getAsLong();
        device.logIn("alice", "secret123");
        openOrg(device, "Acme");
        // With no boards the list offers btnAction instead of the floating add button.
        assertNull(device.view("fab"));
        createBoard("btnAction", "News", "What is new");
        assertNotNull(device.view("News"));
        // with boards listed, the add button is back
        assertNotNull(device.view("fab"));
        createBoard("fab", "Sports", "Games and scores");

        assertEquals(ViewOrgActivity.class, device.current().getClass());
        assertNotNull(device.view("Sports"));
        assertNotNull(device.view("News"));
        assertEquals(2, device.api("GET", "organizations/" + org + "/boards", alice, null).getAsJsonArray().size());
    }

    /** From the organization's boards tab: the button that opens board creation, the new board, back. */
    private void createBoard(String button, String name, String description) {
        device.tap(button);
        device.type("et_name", name);
        device.type("et_description", description);
        device.tap("btnAction");
        device.waitIdle();
        device.back();
        device.waitIdle();
    }

    @Test
    public void collaboratorsAddChangeRoleDeactivateActivate() throws Exception {
        device.org(alice, "acme", "Acme");
        device.signUpOnServer("bob");
        device.logIn("alice", "secret123");
        openOrg(device, "Acme");
        device.tap("Collaborators");
        device.waitIdle();
        device.tap("fab");
        device.type("delayAutoCompleteTextView", "bob");
        device.waitIdle();
        // Taps the "bob" suggestion that the typed text brought up.
        device.tap("bob");
        pick(device, "spinnerRole", "admin");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(string(R.string.collaborator_added_successfully), device.toast());
        // collaborator(2) finds bob by user id 2, the second account signed up in this test.
        assertEquals("admin", collaborator(2).get("role").getAsString());
        assertNotNull(device.view("admin"));
        assertEquals(string(R.string.active), stateOf("bob"));

        device.tap("bob");
        // a request that cannot reach the server leaves the button as it was
        device.networkOff(0);
        device.tap("btnActivate");
        device.waitIdle();
        // The failed request leaves the button reading "deactivate", so the label changes only
        // after the server agrees.
        assertEquals(string(R.string.deactivate), device.text("btnActivate"));
        device.networkOn();
        device.tap("btnActivate");
        device.waitIdle();
        // Once online, the same tap sets bob's active flag to 0 on the server.
        assertEquals(0, collaborator(2).get("active").getAsInt());
        pick(device, "spinnerRole", "editor");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals("editor", collaborator(2).get("role").getAsString());
        device.back();
        device.waitIdle();
        assertNotNull(device.view("editor"));
        // The list row for bob now shows the deactivated state and the editor role.
        assertEquals(string(R.string.deactivated), stateOf("bob"));

        device.tap("bob");
        device.networkOff(0);
        device.tap("btnActivate");
        device.waitIdle();
        // Offline, the label stays "activate" while bob is deactivated.
        assertEquals(string(R.string.activate), device.text("btnActivate"));
        device.networkOn();
        device.tap("btnActivate");
        device.waitIdle();
        assertEquals(1, collaborator(2).get("active").getAsInt());
        assertEquals(string(R.string.deactivate), device.text("btnActivate"));
    }

    /**
     * Scans organization 1's collaborators for the user id and returns null when none matches.
     */
    private JsonObject collaborator(long userId) {
        for (com.google.gson.JsonElement c : device.api("GET", "organizations/1/collaborators", alice, null).getAsJsonArray()) {
            if (c.getAsJsonObject().get("userId").getAsLong() == userId) return c.getAsJsonObject();
        }
        return null;
    }

    private String stateOf(String name) {
        // Climbs two parents up from the view found by its text to reach the row, then reads the
        // row's "state" TextView; this depends on how deeply the name sits in the row layout.
        android.view.View row = (android.view.View) device.view(name).getParent().getParent();
        return ((android.widget.TextView) row.findViewById(device.id("state"))).getText().toString();
    }

    @Test
    public void orgAnalyticsForEachPeriod() {
        long org = device.org(alice, "acme", "Acme").get("id").getAsLong();
        long board = device.board(alice, org, "News", "public", "public");
        // One notice and bob's follow give the analytics screen its numbers: one board and two
        // followers are expected.
        device.api("POST", "notices/new", alice, "{\"boardId\":\"" + board
                + "\",\"title\":\"Picnic\",\"content\":\"Picnic on Friday\",\"reactionsEnabled\":\"1\",\"commentsEnabled\":\"1\"}");
        device.api("POST", "boards/" + board + "/follow", device.signUpOnServer("bob"), null);
        device.logIn("alice", "secret123");
        openOrg(device, "Acme");
        device.menu("action_analytics");
        device.waitIdle();
        assertEquals("Last 7 days", ((android.widget.TextView) ((android.widget.Spinner) device.view("spinnerPeriod")).getSelectedView()).getText());
        assertEquals("1", device.text("txtNoOfBoards"));
        assertEquals("2", device.text("txtNoOfFollowers"));

        String[] periods = {"Today", "Yesterday", "Last 7 days", "Last 30 days"};
        // Everything is created during the test, so Today, Last 7 days and Last 30 days count it,
        // while Yesterday shows shown but empty texts.
        String[] newNotices = {"1", "", "1", "1"}, newFollowers = {"2", "", "2", "2"};
        for (int i = 0; i < periods.length; i++) {
            pick(device, "spinnerPeriod", periods[i]);
            device.waitIdle();
            // The period name is the failure message, so a failing row names its period.
            assertEquals(periods[i], newNotices[i], value("txtNewNotices"));
            assertEquals(periods[i], newFollowers[i], value("txtNewFollowers"));
            assertEquals("1", value("txtNoOfBoards"));
        }
    }

    /** The text of a shown text view, also when it is empty. */
    private String value(String id) {
        android.widget.TextView v = device.current().findViewById(device.id(id));
        return v.isShown() ? v.getText().toString() : null;
    }

    @Test
    public void viewAnotherUserFromSearchAndTheirPrivateState() throws Exception {
        String bob = device.signUpOnServer("bob");
        JsonObject org = device.org(bob, "bobco", "Bob Co");
        // bob's organization gets the red PNG as its avatar before alice looks at his profile.
        upload(bob, org.getAsJsonObject("avatar").get("id").getAsLong(), org.get("id").getAsLong(), "org", png());
        device.api("POST", "boards/" + device.board(bob, org.get("id").getAsLong(), "Bob News", "public", "public") + "/follow", bob, null);
        device.logIn("alice", "secret123");
        device.menu("action_search");
        device.tap("rbPeople");
        device.type("search_src_text", "bob");
        device.waitIdle();
        // Taps the first search result's title to open bob's profile.
        device.tap("title");
        device.waitIdle();
        assertEquals(UserViewActivity.class, device.current().getClass());
        assertEquals("bob", device.text("txtTitle"));
        assertNotNull(device.view("Bob News"));
        device.tap("Organizations");
        device.waitIdle();
        assertEquals("bobco", device.text("description"));
        // the row shows the organization's small avatar, fetched from the stand-in
        assertNotNull(loaded(device, "imgAvatar"));

        // bob turns his profile private; reopening it shows content_private on the profile and on
        // its Organizations tab.
        device.api("PUT", "user/edit", bob, "{\"firstName\":\"Bob\",\"lastName\":\"Bobson\",\"visibility\":\"private\"}");
        device.back();
        device.tap("title");
        device.waitIdle();
        assertEquals(string(R.string.content_private), device.text("tvMessage"));
        device.tap("Organizations");
        device.waitIdle();
        assertEquals(string(R.string.content_private), device.text("tvMessage"));
        assertNull(device.view("Bob Co"));

        // the private answers that come after the profile is left are dropped
        device.back();
        // Holds the monitor of the server's state field while the profile is opened and left, so
        // any server code synchronizing on it answers only after the profile is gone.
        synchronized (ReflectionHelpers.getField(device.server, "state")) {
            device.tap("title");
            device.back();
        }
        device.waitIdle();
        // The late answers must not bring the profile back.
        assertFalse(device.current() instanceof UserViewActivity);
    }

    /**
     * Posts a multipart form with id, type and the PNG to avatar/{avatarId} at the base URL from
     * the noticeboard.api.url property, using the token as X-API-TOKEN; the response is closed
     * unchecked.
     */
    private void upload(String token, long avatarId, long id, String type, File image) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("id", String.valueOf(id)).addFormDataPart("type", type)
                .addFormDataPart("avatar", image.getName(), RequestBody.create(MediaType.parse("image/png"), image)).build();
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("noticeboard.api.url") + "avatar/" + avatarId)
                .header("X-API-TOKEN", token).post(body).build()).execute().close();
    }

    @Test
    public void changeAnAvatarPickCropUploadAndSeeIt() throws Exception {
        long avatarId = device.org(alice, "acme", "Acme").getAsJsonObject("avatar").get("id").getAsLong();
        device.logIn("alice", "secret123");
        openOrg(device, "Acme");
        device.tap("avatarImageView");
        assertEquals(AvatarViewActivity.class, device.current().getClass());
        assertTrue(shown(device, "action_edit_avatar"));
        // Before any upload the avatar view holds no RoundedBitmapDrawable, so the later check
        // proves a fetched picture.
        assertFalse(((ImageView) device.view("avatarImageView")).getDrawable() instanceof RoundedBitmapDrawable);

        device.menu("action_edit_avatar");
        assertEquals("image/*", device.external.get(device.external.size() - 1).intent.getType());
        device.answerPick(png());
        device.menu("action_done");
        device.waitIdle();
        assertEquals("Photo updated successfully", device.toast());
        assertEquals(AvatarViewActivity.class, device.current().getClass());

        // the crop (250x250) is kept by the stand-in, and Glide fetches it from the avatar's link
        assertEquals(250, ImageIO.read(new URL(System.getProperty("noticeboard.api.url") + "avatars/" + avatarId + "/normal")).getWidth());
        Bitmap shown = loaded(device, "avatarImageView");
        // Glide crops to the view's size: a square view keeps the square picture undistorted
        assertEquals(shown.getWidth(), shown.getHeight());
        // The centre pixel must be strongly red, matching the uploaded solid red picture.
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
        // alice's data feed must list the avatar's normal link.
        JsonArray avatars = device.api("GET", "data?d=0", alice, null).getAsJsonObject().getAsJsonArray("avatars");
        assertTrue(avatars.toString().contains("/avatars/" + avatarId + "/normal"));
    }
}
