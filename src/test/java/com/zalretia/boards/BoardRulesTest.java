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

/** The rules jobs 27-34 rest on: roles and their permissions, and what following a board keeps. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    private final BoardJobsTest w = new BoardJobsTest();

    @Before
    public void setUp() {
        w.setUp();
    }

    @After
    public void tearDown() {
        w.tearDown();
    }

    boolean analytics(String token) {
        return w.device.api("GET", "analytics/board/2?period=1", token, null).getAsJsonObject().has("no_of_followers");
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
        String carol = w.device.signUpOnServer("carol");
        String carolId = w.device.api("GET", "users/search?q=carol", w.alice, null).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        w.device.post(w.alice, "organizations/" + w.orgId + "/collaborators", "newCollaboratorUserId", carolId, "role", "editor");
        w.device.post(w.bob, "boards/2/follow");
        w.device.logIn("carol", "secret123");
        w.tab(1);
        w.device.tap("btnManaging");
        assertEquals(Arrays.asList("News", "Club"), w.rows("recycler_view"));
        w.device.tap("Club");
        w.device.waitIdle();
        assertEquals(Arrays.asList("Analytics"), w.menu());
        assertTrue(w.device.view("fab") != null);
        w.device.tap("Followers");
        w.device.waitIdle();
        assertEquals("1 new follow request", w.device.text("txtNoOfRequests"));
        assertTrue(analytics(carol));

        w.device.api("PUT", "organizations/" + w.orgId + "/collaborators/" + carolId + "/deactivate", w.alice, null);
        w.device.back();
        w.device.push(Map.of("message", "sync"));
        w.device.waitIdle();
        w.device.menu("action_search");
        w.search("rbBoard", "clu");
        w.device.tap("Club");
        w.device.waitIdle();
        assertEquals(Arrays.asList(), w.menu());
        assertNull(w.device.view("fab"));
        assertEquals("Sorry, you must follow this board to view the notices.", w.device.text("tvMessage"));
        w.device.tap("Followers");
        w.device.waitIdle();
        assertNull(w.device.view("txtNoOfRequests"));
        assertFalse(analytics(carol));
        assertTrue(w.device.api("GET", "board/2/followers/requests", carol, null).isJsonObject());
        w.device.back();
        w.device.back();
        assertEquals("No boards to show here.", w.device.text("tvMessage"));
    }

    /** An answer that comes after the user switched to another kind of search is not shown over the current one. */
    @Test
    public void anAnswerToTheSearchModeLeftBehindIsDropped() throws Exception {
        w.device.logIn("bob", "secret123");
        w.device.menu("action_search");
        Object state = ReflectionHelpers.getField(w.device.server, "state");
        long asked = w.device.server.requestCount();
        synchronized (state) {
            w.device.type("search_src_text", "a");
        }
        // the organizations' answer reaches the app, which handles it only after people are searched
        long end = System.currentTimeMillis() + 5000;
        while ((w.device.server.requestCount() == asked || shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        synchronized (state) {
            w.device.tap("rbPeople");
            assertNull(w.device.view("txtMessage"));
            assertTrue(w.device.view("progressBar").isShown());
        }
        w.device.waitIdle();
        assertTrue(w.rows("recycler_view").contains("alice"));
    }

    /** Unfollowing keeps a board the user manages (under Managing) and drops one the user only followed. */
    @Test
    public void unfollowKeepsManagedBoardAndDropsOthers() {
        w.device.logIn("alice", "secret123");
        w.tab(1);
        w.device.tap("News");
        w.device.waitIdle();
        w.device.tap("btnFollow");
        w.device.waitIdle();
        assertEquals("Follow", w.device.text("btnFollow"));
        w.device.back();
        w.device.tap("btnFollowing");
        assertEquals(Arrays.asList("Club"), w.rows("recycler_view"));
        w.device.tap("btnManaging");
        assertEquals(Arrays.asList("News", "Club"), w.rows("recycler_view"));
    }
}
