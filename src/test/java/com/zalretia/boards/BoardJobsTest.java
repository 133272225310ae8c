/*
 * Drives the board screens from end to end. Each test builds data on the server through Device's
 * api and post calls, logs into the app, then taps, types and reads views. setUp gives alice the
 * org Acme with boards News and Club and a notice on News, then signs up bob, and tearDown closes
 * the Device. The helpers read list rows, visible menu titles, follow buttons and server counts
 * for the assertions. BoardRulesTest builds on this same setup through an instance of this class.
 */
package com.zalretia.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalretia.Device;
import com.zalretia.analytics.board.BoardAnalyticsActivity;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.user.userview.UserViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Boards, follow requests, board analytics and search. */
@RunWith(RobolectricTestRunner.class)
public class BoardJobsTest {
    /**
     * Read directly by BoardRulesTest through its BoardJobsTest instance, as are the token fields
     * and orgId.
     */
    Device device;
    /** alice owns Acme, with boards 1 News (public) and 2 Club (request only, private); News has the notice Meeting. */
    String alice, bob;
    /**
     * Taken from the server's answer and used in the org paths of later calls.
     */
    long orgId;

    @Before
    public void setUp() {
        device = new Device();
        // The returned string is passed as the token to api and post. The app logs in by username
        // and the password "secret123" instead.
        alice = device.signUpOnServer("alice");
        orgId = device.org(alice, "acme", "Acme Inc").get("id").getAsLong();
        // Tests rely on these two boards getting ids 1 and 2 in this order, so a board created
        // later gets id 3, as createEditAndDeleteBoardInOrganization expects.
        device.board(alice, orgId, "News", "public", "public");
        device.board(alice, orgId, "Club", "request", "private");
        device.post(alice, "notices/new", "boardId", "1", "title", "Meeting", "content", "Meet on friday at noon",
                "reactionsEnabled", "1", "commentsEnabled", "1");
        bob = device.signUpOnServer("bob");
    }

    @After
    public void tearDown() {
        device.close();
    }

    void tab(int index) {
        ((ViewPager) device.view("viewpager")).setCurrentItem(index, false);
        device.settle();
    }

    /** The titles of the shown list's rows. */
    List<String> rows(String listId) {
        RecyclerView list = device.view(listId);
        List<String> titles = new ArrayList<>();
        // Only the list's attached children are read, so rows that are not laid out are missing.
        // Each row needs a "title" TextView, otherwise the cast chain throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(device.id("title"))).getText().toString().trim());
        }
        return titles;
    }

    List<String> menu() {
        Menu menu = ((Toolbar) device.view("toolbar")).getMenu();
        List<String> shown = new ArrayList<>();
        // Hidden items are left out, so the result is the visible titles in menu order.
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isVisible()) shown.add(menu.getItem(i).getTitle().toString());
        return shown;
    }

    /** The row's follow button in the shown board list. */
    TextView followButton(String title) {
        RecyclerView list = device.view("recyclerView");
        // Compares the untrimmed title exactly, and the first matching row wins. If the title is
        // not among the attached rows, this throws an AssertionError instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(device.id("title"));
            if (t.getText().toString().equals(title)) return list.getChildAt(i).findViewById(device.id("btnFollow"));
        }
        throw new AssertionError("no row " + title);
    }

    void search(String mode, String text) {
        device.tap(mode);
        device.type("search_src_text", text);
        // Waits so the search answer is shown before rows() reads the list.
        device.waitIdle();
    }

    long followers(long boardId) {
        // Asks with alice's token because alice owns both boards.
        return device.api("GET", "board/" + boardId + "/followers/count", alice, null).getAsJsonObject().get("noOfFollowers").getAsLong();
    }

    @Test
    public void boardsTabListsAllManagingAndFollowingFromSyncedData() {
        device.board(bob, device.org(bob, "town", "Town").get("id").getAsLong(), "Market", "public", "public");
        device.api("DELETE", "follower/2/1/unfollow", alice, null);
        device.post(alice, "boards/3/follow");
        device.logIn("alice", "secret123");
        tab(1);
        assertEquals(Arrays.asList("News", "Market", "Club"), rows("recycler_view"));
        device.tap("btnManaging");
        assertEquals(Arrays.asList("News", "Club"), rows("recycler_view"));
        device.tap("btnFollowing");
        assertEquals(Arrays.asList("News", "Market"), rows("recycler_view"));
    }

    @Test
    public void viewStoredAndRemoteBoardWithCountTabsAndMenuByPermission() {
        // The count of 2 is alice plus bob, since the Followers tab lists them both. As owner,
        // alice sees Analytics, Edit and Delete.
        device.post(bob, "boards/1/follow");
        device.logIn("alice", "secret123");
        tab(1);
        device.tap("News");
        device.waitIdle();
        assertEquals("2", device.text("txtNoOfFollowers"));
        assertEquals("Following", device.text("btnFollow"));
        assertEquals(Arrays.asList("Meeting"), rows("recyclerView"));
        assertEquals(Arrays.asList("Analytics", "Edit", "Delete"), menu());
        device.tap("Followers");
        device.waitIdle();
        assertEquals(Arrays.asList("alice", "bob"), rows("recyclerView"));
        device.tap("Notices");
        device.waitIdle();
        device.tap("Meeting");
        device.waitIdle();
        assertEquals(NoticeViewActivity.class, device.current().getClass());

        // Lake is created after alice logged in, so the app reaches it only through search. It
        // shows carol's single follower, a Follow button and an empty menu.
        String carol = device.signUpOnServer("carol");
        device.board(carol, device.org(carol, "parks", "Parks").get("id").getAsLong(), "Lake", "public", "public");
        // The two backs go from the notice to the board and then to the main screen, where search
        // starts.
        device.back();
        device.back();
        device.menu("action_search");
        search("rbBoard", "lak");
        device.tap("Lake");
        device.waitIdle();
        assertEquals("Lake", device.text("txtTitle"));
        assertEquals("1", device.text("txtNoOfFollowers"));
        assertEquals("Follow", device.text("btnFollow"));
        assertEquals(Arrays.asList(), menu());
    }

    @Test
    public void followAndUnfollowFromListRowsAndBoardScreen() {
        // Counts traced on board 1: 1 (alice), 2 after bob follows, 1 after he unfollows. Club
        // only takes requests, so its button turns to a disabled "Requested" and board 2 stays at
        // 1 follower.
        device.logIn("bob", "secret123");
        device.menu("action_search");
        search("rbOrganization", "acme");
        device.tap("Acme Inc");
        device.waitIdle();
        TextView news = followButton("News");
        assertEquals("Follow", news.getText().toString());
        news.performClick();
        device.waitIdle();
        assertEquals("Following", followButton("News").getText().toString());
        assertEquals(2, followers(1));
        followButton("News").performClick();
        device.waitIdle();
        assertEquals("Follow", followButton("News").getText().toString());
        assertEquals(1, followers(1));
        followButton("Club").performClick();
        device.waitIdle();
        assertEquals("Requested", followButton("Club").getText().toString());
        assertFalse(followButton("Club").isEnabled());
        assertEquals(1, followers(2));

        device.tap("News");
        device.waitIdle();
        device.tap("btnFollow");
        device.waitIdle();
        assertEquals("Following", device.text("btnFollow"));
        assertEquals(2, followers(1));
        device.tap("btnFollow");
        device.waitIdle();
        assertEquals("Follow", device.text("btnFollow"));
        assertEquals(1, followers(1));
        device.back();

        device.tap("Club");
        device.waitIdle();
        assertEquals("Requested", device.text("btnFollow"));
        // requestId(2) finds bob's pending request. The "sync" push makes the app reload, after
        // which Club shows Following and 2 followers.
        device.api("PUT", "follower/" + requestId(2) + "/request/accept", alice, null);
        device.back();
        device.push(Map.of("message", "sync"));
        device.waitIdle();
        device.tap("Club");
        device.waitIdle();
        assertEquals("Following", device.text("btnFollow"));
        assertEquals("2", device.text("txtNoOfFollowers"));

        // the row that showed Requested shows Following, and can be tapped again
        device.back();
        assertEquals("Following", followButton("Club").getText().toString());
        assertTrue(followButton("Club").isEnabled());
        // a row tapped while the list is changing opens nothing
        RecyclerView list = device.view("recyclerView");
        // notifyDataSetChanged leaves the rows awaiting a new layout. A click on row 0 in that
        // state must leave ViewOrgActivity on top.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).findViewById(device.id("title")).performClick();
        device.settle();
        assertEquals(ViewOrgActivity.class, device.current().getClass());
    }

    long requestId(long boardId) {
        // Takes the first pending request, so the callers keep exactly one requester on the board.
        return device.api("GET", "board/" + boardId + "/followers/requests", alice, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsLong();
    }

    @Test
    public void createEditAndDeleteBoardInOrganization() {
        // An empty name only sets an error on the field. "  x  " is still rejected with the
        // 3-to-100 message, so the padding spaces do not count toward the minimum.
        device.logIn("alice", "secret123");
        tab(2);
        device.tap("Acme Inc");
        device.waitIdle();
        device.tap("fab");
        device.tap("btnAction");
        assertTrue(((TextView) device.view("et_name")).getError() != null);
        device.type("et_name", "  x  ");
        device.type("et_description", "A board for sport");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals("Board name must be 3 to 100 characters.", device.text("tv_error"));
        device.type("et_name", "Sport");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(BoardViewActivity.class, device.current().getClass());
        assertEquals("Sport", device.text("txtTitle"));
        // The new board is board 3 on the server, following News and Club.
        assertEquals("Sport", device.api("GET", "boards/3", alice, null).getAsJsonObject().get("name").getAsString());

        device.menu("action_update_profile");
        device.type("et_name", "Sports");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals("Board updated successfully", device.toast());
        assertEquals("Sports", device.api("GET", "boards/3", alice, null).getAsJsonObject().get("name").getAsString());

        device.menu("action_delete");
        device.tap("Delete");
        device.waitIdle();
        assertEquals("Board deleted", device.toast());
        assertEquals(ViewOrgActivity.class, device.current().getClass());
        assertEquals(Arrays.asList("News", "Club"), rows("recyclerView"));
        // Opens the app's local database directly to check that the deleted board's row 3 is gone
        // there too. It is closed again right after the check.
        Db db = new Db();
        assertNull(db.getDaoSession().getBoardDao().load(3L));
        db.close();
    }

    @Test
    public void boardNoticesNeedFollowingAPrivateBoardFirst() {
        device.post(alice, "notices/new", "boardId", "2", "title", "Secret", "content", "Members meet at nine",
                "reactionsEnabled", "1", "commentsEnabled", "1");
        device.post(bob, "boards/2/follow");
        device.logIn("bob", "secret123");
        device.menu("action_search");
        search("rbBoard", "clu");
        device.tap("Club");
        device.waitIdle();
        assertEquals("Sorry, you must follow this board to view the notices.", device.text("tvMessage"));
        device.api("PUT", "follower/" + requestId(2) + "/request/accept", alice, null);
        device.back();
        device.tap("Club");
        device.waitIdle();
        assertEquals(Arrays.asList("Secret"), rows("recyclerView"));
    }

    @Test
    public void followersListWithRequestsBannerAcceptAndDecline() {
        String carol = device.signUpOnServer("carol");
        String dan = device.signUpOnServer("dan");
        device.post(bob, "boards/2/follow");
        device.post(carol, "boards/2/follow");
        device.post(dan, "boards/2/follow");
        device.logIn("alice", "secret123");
        tab(1);
        device.tap("Club");
        device.waitIdle();
        device.tap("Followers");
        device.waitIdle();
        assertEquals("3 new follow requests", device.text("txtNoOfRequests"));
        assertEquals(Arrays.asList("alice"), rows("recyclerView"));
        device.tap("btnView");
        device.waitIdle();
        assertEquals(Arrays.asList("bob", "carol", "dan"), rows("recyclerView"));
        device.tap("btnAccept");
        device.waitIdle();
        assertEquals(Arrays.asList("carol", "dan"), rows("recyclerView"));
        device.tap("btnDecline");
        device.waitIdle();
        assertEquals(Arrays.asList("dan"), rows("recyclerView"));
        // dan withdraws his request: answering it is refused, and his row comes back
        String danId = device.api("GET", "users/search?q=dan", alice, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        // dan's withdrawn request can no longer be answered. Decline leaves his row in place, and
        // reopening shows no banner, followers alice and bob, and an empty request list.
        device.api("DELETE", "follower/2/" + danId + "/unfollow", dan, null);
        device.tap("btnDecline");
        device.waitIdle();
        assertEquals(Arrays.asList("dan"), rows("recyclerView"));
        device.back();
        device.back();
        device.tap("Club");
        device.waitIdle();
        device.tap("Followers");
        device.waitIdle();
        assertNull(device.view("txtNoOfRequests"));
        assertEquals(Arrays.asList("alice", "bob"), rows("recyclerView"));
        assertEquals(0, device.api("GET", "board/2/followers/requests", alice, null).getAsJsonArray().size());
    }

    @Test
    public void boardAnalyticsForEachPeriod() {
        String carol = device.signUpOnServer("carol");
        device.post(bob, "boards/1/follow");
        device.post(carol, "boards/1/follow");
        device.post(alice, "notices/new", "boardId", "1", "title", "Picnic", "content", "Picnic on saturday",
                "reactionsEnabled", "1", "commentsEnabled", "1");
        // Times are in seconds since the epoch, and read() sends them as dateRead in that unit.
        long day = 86400, now = System.currentTimeMillis() / 1000;
        read(bob, "Picnic", now - day);
        read(carol, "Picnic", now - 10 * day);
        device.logIn("alice", "secret123");
        tab(1);
        device.tap("News");
        device.waitIdle();
        device.menu("action_analytics");
        device.waitIdle();
        assertEquals(BoardAnalyticsActivity.class, device.current().getClass());
        // today, yesterday (bob's read), last 7 days, last 30 days (also carol's read); zero shows as ""
        String[] newFollowers = {"3", "", "3", "3"};
        String[] reads = {null, "1 Read", "1 Read", "2 Reads"};
        for (int period = 0; period < 4; period++) {
            ((Spinner) device.view("spinnerPeriod")).setSelection(period);
            // Waits for the analytics answer of the newly selected period before reading the
            // views.
            device.waitIdle();
            assertEquals("3", ((TextView) device.current().findViewById(device.id("txtNoOfFollowers"))).getText().toString());
            assertEquals(newFollowers[period], ((TextView) device.current().findViewById(device.id("txtNewFollowers"))).getText().toString());
            RecyclerView top = device.current().findViewById(device.id("recyclerView"));
            // Checks the adapter's item count, so the test does not rely on rows being laid out,
            // before reading row 0.
            assertEquals(reads[period] == null ? 0 : 1, top.getAdapter().getItemCount());
            if (reads[period] != null) {
                assertEquals("Picnic", ((TextView) top.getChildAt(0).findViewById(device.id("title"))).getText().toString());
                assertEquals(reads[period], ((TextView) top.getChildAt(0).findViewById(device.id("description"))).getText().toString());
            }
        }
    }

    /** Reads the user's notice item of that notice at that time, as their app would. */
    void read(String token, String title, long at) {
        // Finds the notice's id by title in the user's data answer. If no title matches, noticeId
        // stays 0 and nothing is marked read.
        JsonObject data = device.api("GET", "data?d=0", token, null).getAsJsonObject();
        long noticeId = 0;
        for (JsonElement n : data.getAsJsonArray("notices")) {
            if (n.getAsJsonObject().get("title").getAsString().equals(title)) noticeId = n.getAsJsonObject().get("id").getAsLong();
        }
        for (JsonElement i : data.getAsJsonArray("notice_items")) {
            // Every notice item of that user for the notice is sent as read at the given time.
            if (i.getAsJsonObject().get("noticeId").getAsLong() == noticeId) {
                device.api("PUT", "notice-items/read", token, "{\"notice_items\":[{\"id\":\"" + i.getAsJsonObject().get("id")
                        + "\",\"dateRead\":\"" + at + "\"}]}");
            }
        }
    }

    @Test
    public void searchPeopleOrganizationsAndBoardsAndOpenEach() {
        device.logIn("bob", "secret123");
        device.menu("action_search");
        search("rbOrganization", "acm");
        assertEquals(Arrays.asList("Acme Inc"), rows("recycler_view"));
        device.tap("Acme Inc");
        device.waitIdle();
        assertEquals(ViewOrgActivity.class, device.current().getClass());
        assertEquals("Acme Inc", device.text("txtTitle"));
        device.back();
        search("rbPeople", "ali");
        assertEquals(Arrays.asList("alice"), rows("recycler_view"));
        device.tap("alice");
        device.waitIdle();
        assertEquals(UserViewActivity.class, device.current().getClass());
        device.back();
        search("rbBoard", "new");
        device.tap("News");
        device.waitIdle();
        assertEquals(BoardViewActivity.class, device.current().getClass());
        assertEquals("News", device.current().getIntent().getStringExtra("title"));
        assertEquals("News", device.text("txtTitle"));
    }
}
