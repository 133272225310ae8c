/*
 * Checks the rules the board screens rely on, using the world BoardJobsTest builds: alice, bob,
 * Acme, News and Club. The permission test works on Permissions alone. The others log a user in,
 * act on the server through the same Device and check what the app then shows or hides: an editor
 * before and after deactivation, a search answer that comes after the mode changed, and
 * unfollowing a managed board.
 */
package com.zalretia.boards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalretia.collaboration.Permissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The rules the board screens rest on: roles and their permissions, and what following a board keeps. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    private final BoardJobsTest world = new BoardJobsTest();

    @Before
    public void setUp() {
        world.setUp();
    }

    @After
    public void tearDown() {
        world.tearDown();
    }

    boolean analytics(String token) {
        // Asks for board 2's analytics with the given token. A refused answer lacks
        // no_of_followers, so it gives false.
        return world.device.api("GET", "analytics/board/2?period=1", token, null).getAsJsonObject().has("no_of_followers");
    }

    @Test
    public void rolesHoldTheirOwnPermissionsAndThoseBelow() {
        Permissions permissions = new Permissions();
        List<String> editor = permissions.getPermissions("editor");
        List<String> admin = permissions.getPermissions("admin");
        List<String> owner = permissions.getPermissions("owner");
        assertEquals(Arrays.asList(8, 13, 17), Arrays.asList(editor.size(), admin.size(), owner.size()));
        assertTrue(editor.containsAll(Arrays.asList("NOTICE_CREATE", "BOARD_ACCEPT_REQUEST", "BOARD_VIEW_ANALYTICS")));
        assertFalse(editor.contains("BOARD_EDIT"));
        assertTrue(admin.containsAll(editor) && admin.containsAll(Arrays.asList("BOARD_CREATE", "BOARD_EDIT", "BOARD_DELETE")));
        assertFalse(admin.contains("ORG_DELETE"));
        assertTrue(owner.containsAll(admin) && owner.contains("ORG_DELETE"));
        assertEquals(Collections.emptyList(), permissions.getPermissions("Owner"));
        assertEquals(Collections.emptyList(), permissions.getPermissions(""));
    }

    /** An editor may see analytics, post and answer requests but not edit; deactivated, nothing, and a private board's notices are closed. */
    @Test
    public void editorRoleDecidesBoardScreenAndDeactivationTakesItAway() {
        // carol becomes an editor through the collaborators API, using the user id found by
        // searching for her. bob's request gives her the "1 new follow request" banner.
        String carol = world.device.signUpOnServer("carol");
        String carolId = world.device.api("GET", "users/search?q=carol", world.alice, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        world.device.post(world.alice, "organizations/" + world.orgId + "/collaborators", "newCollaboratorUserId", carolId, "role", "editor");
        world.device.post(world.bob, "boards/2/follow");
        world.device.logIn("carol", "secret123");
        world.tab(1);
        world.device.tap("btnManaging");
        assertEquals(Arrays.asList("News", "Club"), world.rows("recycler_view"));
        world.device.tap("Club");
        world.device.waitIdle();
        assertEquals(Arrays.asList("Analytics"), world.menu());
        assertTrue(world.device.view("fab") != null);
        world.device.tap("Followers");
        world.device.waitIdle();
        assertEquals("1 new follow request", world.device.text("txtNoOfRequests"));
        assertTrue(analytics(carol));

        // After deactivation and a "sync" push, carol loses the menu, the fab, the banner and
        // analytics. Club's notices are closed to her because she does not follow it.
        world.device.api("PUT", "organizations/" + world.orgId + "/collaborators/" + carolId + "/deactivate", world.alice, null);
        world.device.back();
        world.device.push(Map.of("message", "sync"));
        world.device.waitIdle();
        world.device.menu("action_search");
        world.search("rbBoard", "clu");
        world.device.tap("Club");
        world.device.waitIdle();
        assertEquals(Arrays.asList(), world.menu());
        assertNull(world.device.view("fab"));
        assertEquals("Sorry, you must follow this board to view the notices.", world.device.text("tvMessage"));
        world.device.tap("Followers");
        world.device.waitIdle();
        assertNull(world.device.view("txtNoOfRequests"));
        assertFalse(analytics(carol));
        // A JSON object here, rather than the array of requests, shows that the server refused
        // her.
        assertTrue(world.device.api("GET", "board/2/followers/requests", carol, null).isJsonObject());
        world.device.back();
        world.device.back();
        // After the two backs, the boards tab is on Managing again, which now has no boards.
        assertEquals("No boards to show here.", world.device.text("tvMessage"));
    }

    /** An answer that comes after the user switched to another kind of search is not shown over the current one. */
    @Test
    public void anAnswerToTheSearchModeLeftBehindIsDropped() throws Exception {
        world.device.logIn("bob", "secret123");
        world.device.menu("action_search");
        // The server's "state" object is held as a lock around typing and later around the mode
        // tap. That keeps these steps in the order the comment below describes.
        Object state = ReflectionHelpers.getField(world.device.server, "state");
        long asked = world.device.server.requestCount();
        synchronized (state) {
            world.device.type("search_src_text", "a");
        }
        // the organizations' answer reaches the app, which handles it only after people are searched
        long end = System.currentTimeMillis() + 5000;
        // Keeps sleeping while no new request has reached the server or the main looper has
        // nothing queued. It stops when both have happened or after 5 seconds.
        while ((world.device.server.requestCount() == asked || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        synchronized (state) {
            world.device.tap("rbPeople");
            // Had the organizations answer been shown, the progress bar would have given way to a
            // message or rows. Both checks run while the lock still holds up the people search.
            assertNull(world.device.view("txtMessage"));
            assertTrue(world.device.view("progressBar").isShown());
        }
        world.device.waitIdle();
        assertTrue(world.rows("recycler_view").contains("alice"));
    }

    /** Unfollowing keeps a board the user manages (under Managing) and drops one the user only followed. */
    @Test
    public void unfollowKeepsManagedBoardAndDropsOthers() {
        // alice follows News by default. Tapping its button unfollows it, so Following keeps only
        // Club, while Managing still lists both boards she owns.
        world.device.logIn("alice", "secret123");
        world.tab(1);
        world.device.tap("News");
        world.device.waitIdle();
        world.device.tap("btnFollow");
        world.device.waitIdle();
        assertEquals("Follow", world.device.text("btnFollow"));
        world.device.back();
        world.device.tap("btnFollowing");
        assertEquals(Arrays.asList("Club"), world.rows("recycler_view"));
        world.device.tap("btnManaging");
        assertEquals(Arrays.asList("News", "Club"), world.rows("recycler_view"));
    }
}
