/*
 * Robolectric tests that drive the notice screens through a Device borrowed from a NoticeJobsTest
 * instance. They cover input limits on posting, role-based menu items, sync of stored notice
 * items, reads sent after being offline, and refusals the server returns. Each test posts notices
 * through world, logs a user in, and taps or types by view id or visible text. It then checks
 * toasts, views, local notice items, and server data fetched with device.api or world helpers.
 * setUp must run world.setUp before device is read, and tearDown hands cleanup back to world.
 */
package com.zalretia.notices;

import static org.junit.Assert.*;

import android.view.Menu;
import android.widget.EditText;

import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.notices.comments.layout.CommentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the notice screens rest on: limits, roles, sync of notice items, read submission, refusals. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {
    /**
     * The test gets NoticeJobsTest's setup and helpers (post, open, sync, boardNotices, inRow) by
     * holding an instance, so that instance's setUp and tearDown are called by hand below.
     */
    private final NoticeJobsTest world = new NoticeJobsTest();
    private Device device;

    @Before
    public void setUp() {
        world.setUp();
        // device can only be read after world.setUp, because that call is what fills world.device.
        device = world.device;
    }

    @After
    public void tearDown() {
        world.tearDown();
    }

    /**
     * Resolves a string resource through the activity now shown, so expected toasts follow the
     * app's resources instead of copied literals.
     */
    private String text(int id) {
        return device.current().getString(id);
    }

    @Test
    public void createNoticeKeepsTitleAndContentLimitsAndShowsServerErrors() throws Exception {
        world.openCreate();
        // A two-letter title is caught on the screen itself: the error is set on the title field
        // and no request or toast is checked.
        device.type("et_title", "ab");
        device.type("editor", "Picnic on Friday at noon");
        device.menu("action_post_notice");
        assertNotNull(((EditText) device.view("et_title")).getError());

        device.type("et_title", "Picnic");
        // Content padded with spaces is still refused as too short, so the padding does not count
        // toward the minimum.
        device.type("editor", "  too short   ");
        device.menu("action_post_notice");
        assertEquals(text(R.string.notice_content_too_short), device.toast());
        // 3001 'a' characters: the screen refuses this content with the too-long toast before
        // anything is sent.
        char[] long3001 = new char[3001];
        Arrays.fill(long3001, 'a');
        device.type("editor", new String(long3001));
        device.menu("action_post_notice");
        assertEquals(text(R.string.notice_content_too_long), device.toast());

        // the screen counts the spaces, the server trims them: its error list is shown
        device.type("et_title", "  ab  ");
        device.type("editor", "Picnic on Friday at noon");
        device.menu("action_post_notice");
        device.waitIdle();
        // The server's answer is shown as an entry of the server_response_messages array; the
        // toast is trimmed before comparing, and the board still holds no notice.
        assertEquals(device.current().getResources().getStringArray(R.array.server_response_messages)[15], device.toast().trim());
        assertEquals(0, world.boardNotices().size());

        // a file over 5 MB is refused; once it is removed the notice goes without it
        File big = new File(device.current().getCacheDir(), "big.pdf");
        // 6 MB of zero bytes, above the 5 MB the refusal toast names.
        Files.write(big.toPath(), new byte[6 * 1024 * 1024]);
        device.type("et_title", "Picnic");
        device.menu("action_add_attachment");
        device.answerPick(big);
        device.menu("action_post_notice");
        assertEquals("Sorry, File size limit: 5MB", device.toast());
        // Removing the attachment keeps the typed title and content, so the next post goes through
        // with no file and the board then holds exactly one notice.
        device.tap("btnRemoveAttachment");
        device.menu("action_post_notice");
        device.waitIdle();
        assertEquals("Notice posted!", device.toast());
        assertEquals(1, world.boardNotices().size());
    }

    /** The contents of the comment rows, oldest first (the "load more" row has none). */
    private List<String> comments() {
        List<String> contents = new ArrayList<>();
        for (CommentItem item : ReflectionHelpers.<List<CommentItem>>getField(device.current(), "commentItems")) {
            if (item.getContent() != null) contents.add(item.getContent());
        }
        return contents;
    }

    /** The older page starts after every comment shown, sent ones counted and deleted ones not; a delete that fails puts the comment back below the "load more" row. */
    @Test
    public void olderCommentsFollowSentAndDeletedOnesAndAFailedDeleteComesBack() throws Exception {
        // expected starts as the 21 API comments in posting order; it must end as the full list
        // seen after the older page is loaded.
        long notice = world.post("Picnic", "Picnic on Friday");
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 21; i++) {
            device.api("POST", "notices/" + notice + "/comments", world.bob, "{\"content\":\"Comment " + i + "\"}");
            expected.add("Comment " + i);
        }
        device.logIn("olga", "secret123");
        world.open("Picnic");
        device.tap("imgComments");
        device.waitIdle();
        for (String comment : new String[]{"Thanks all", "See you"}) {
            device.type("etComment", comment);
            device.tap("imgBtnSend");
            device.waitIdle();
        }
        // With the network off, the delete fails and "See you" comes back as the last comment row,
        // which the next assertion checks.
        device.networkOff(0);
        world.click(world.inRow("See you", "imgDelete"));
        device.tap("Delete");
        device.waitIdle();
        assertEquals("See you", comments().get(comments().size() - 1));
        device.networkOn();
        // The returned row is brought into view again before the second delete, which now reaches
        // the server.
        world.scrollTo(-1);
        world.click(world.inRow("See you", "imgDelete"));
        device.tap("Delete");
        device.waitIdle();

        // The "load more" row sits at the top of the list, so the list is scrolled there before
        // tapping it.
        world.scrollTo(0);
        device.tap("btnLoadOlderComments");
        device.waitIdle();
        // "See you" is gone for good, so of olga's two comments only "Thanks all" follows the 21
        // API comments.
        expected.add("Thanks all");
        assertEquals(expected, comments());
    }

    /**
     * The notice screen's actions live on the support Toolbar's menu, so visibility is checked on
     * its items.
     */
    private Menu menu() {
        return ((android.support.v7.widget.Toolbar) device.view("toolbar")).getMenu();
    }

    @Test
    public void noticeActionsFollowCollaboratorRole() {
        world.post("Picnic", "Picnic on Friday");
        device.logIn("bob", "secret123");
        world.open("Picnic");
        Menu menu = menu();
        // Before bob is a collaborator, the settings, analytics and delete actions are all hidden
        // from him.
        for (int id : new int[]{R.id.action_notice_settings, R.id.action_analytics, R.id.action_delete}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        // The API answers bob's own post to this board with an error array; only the code of its
        // first entry is checked.
        assertEquals(24, device.api("POST", "notices/new", world.bob, "{\"boardId\":\"" + world.board
                + "\",\"title\":\"Mine\",\"content\":\"Not allowed here\"}").getAsJsonArray().get(0).getAsJsonObject().get("code").getAsInt());

        // bob's user id is read from the first entry of the users array in world.data for his
        // token.
        long bobId = world.data(world.bob).getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsLong();
        device.api("POST", "organizations/" + world.org + "/collaborators", world.owner,
                "{\"newCollaboratorUserId\":\"" + bobId + "\",\"role\":\"editor\"}");
        // Leaving the notice and syncing lets the app learn bob's new editor role before the
        // notice is reopened.
        device.back();
        world.sync();
        world.open("Picnic");
        menu = menu();
        for (int id : new int[]{R.id.action_notice_settings, R.id.action_analytics, R.id.action_delete}) {
            assertTrue(menu.findItem(id).isVisible());
        }
    }

    @Test
    public void syncDropsNoticeItemsOfDeletedNotices() {
        long picnic = world.post("Picnic", "Picnic on Friday");
        world.post("Exams", "Exams start next Monday");
        device.logIn("bob", "secret123");
        // After login bob's device stores one notice item per posted notice, two here.
        assertEquals(2, NoticeJobsTest.noticeItems().size());
        device.api("DELETE", "notices/" + picnic, world.owner, null);
        world.sync();
        // The owner's delete on the server only reaches the device through sync, which drops that
        // notice's item and leaves one.
        assertEquals(1, NoticeJobsTest.noticeItems().size());
        // the feed shows what is stored when it comes back
        world.open("Exams");
        device.back();
        assertNull(device.view("Picnic"));
    }

    @Test
    public void readsThatFailToReachServerGoWithTheNextRead() throws Exception {
        world.post("Picnic", "Picnic on Friday");
        world.post("Exams", "Exams start next Monday");
        device.logIn("bob", "secret123");
        // Opening a notice while offline stores the read locally with isRead true and isReadSynced
        // false.
        device.networkOff(0);
        world.open("Picnic");
        device.back();
        assertTrue(NoticeJobsTest.noticeItems().stream().anyMatch(i -> i.getIsRead() && !i.getIsReadSynced()));
        device.networkOn();
        world.open("Exams");
        // Opening another notice online also sends the pending read; waitFor polls up to 5000 ms
        // until every stored item is synced.
        assertTrue(device.waitFor(() -> NoticeJobsTest.noticeItems().stream().allMatch(NoticeItem::getIsReadSynced), 5000));
        // On the server every notice item for bob must now have isRead 1.
        for (com.google.gson.JsonElement i : world.data(world.bob).getAsJsonArray("notice_items")) {
            assertEquals(1, i.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    @Test
    public void overlongCommentsStayAndRefusedCommentsAndReactionsAreReported() {
        long notice = world.post("Picnic", "Picnic on Friday");
        device.logIn("bob", "secret123");
        world.open("Picnic");
        // Reactions are turned off after bob has the notice open, so the screen still offers them
        // and the refusal comes from the server.
        device.api("PUT", "notices/" + notice + "/settings", world.owner, "{\"reactionsEnabled\":\"0\",\"commentsEnabled\":\"1\"}");
        device.tap("imgReact");
        device.tap("reactLike");
        device.waitIdle();
        assertTrue(device.waitFor(() -> text(R.string.not_allowed_to_react_to_notice).equals(device.toast()), 5000));
        // The refused reaction leaves no user_reaction on the server.
        assertTrue(world.responses(notice, world.bob).get("user_reaction").isJsonNull());

        device.tap("imgComments");
        device.waitIdle();
        // 1001 characters are refused on the screen, and the text stays in the field at full
        // length so it can be shortened.
        char[] long1001 = new char[1001];
        Arrays.fill(long1001, 'a');
        device.type("etComment", new String(long1001));
        device.tap("imgBtnSend");
        assertEquals(text(R.string.comment_too_long), device.toast());
        assertEquals(1001, device.text("etComment").length());
        // The first 1000 of those characters are accepted, giving the notice one comment on the
        // server.
        device.type("etComment", new String(long1001, 0, 1000));
        device.tap("imgBtnSend");
        device.waitIdle();
        assertEquals(1, world.comments(notice).size());

        // With comments now disabled, the refused comment stays in the list, marked with its
        // failed-to-send label.
        device.api("PUT", "notices/" + notice + "/settings", world.owner, "{\"reactionsEnabled\":\"0\",\"commentsEnabled\":\"0\"}");
        device.type("etComment", "Can I still comment?");
        device.tap("imgBtnSend");
        device.waitIdle();
        assertEquals("Sorry, you are not allowed to comment", device.toast());
        assertTrue(world.inRow("Can I still comment?", "tvFailedToSend").isShown());
    }
}
