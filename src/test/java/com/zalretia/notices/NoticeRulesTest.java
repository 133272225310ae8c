package com.zalretia.notices;

import static org.junit.Assert.*;

import android.view.Menu;
import android.widget.EditText;

import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.data.db.models.NoticeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The rules jobs 15-26 rest on: limits, roles, sync of notice items, read submission, refusals. */
@RunWith(RobolectricTestRunner.class)
public class NoticeRulesTest {
    private final NoticeJobsTest world = new NoticeJobsTest();
    private Device device;

    @Before
    public void setUp() {
        world.setUp();
        device = world.device;
    }

    @After
    public void tearDown() {
        world.tearDown();
    }

    private String text(int id) {
        return device.current().getString(id);
    }

    @Test
    public void createNoticeKeepsTitleAndContentLimitsAndShowsServerErrors() {
        world.openCreate();
        device.type("et_title", "ab");
        device.type("editor", "Picnic on Friday at noon");
        device.menu("action_post_notice");
        assertNotNull(((EditText) device.view("et_title")).getError());

        device.type("et_title", "Picnic");
        device.type("editor", "  too short   ");
        device.menu("action_post_notice");
        assertEquals(text(R.string.notice_content_too_short), device.toast());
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
        assertEquals(device.current().getResources().getStringArray(R.array.server_response_messages)[15], device.toast().trim());
        assertEquals(0, world.boardNotices().size());
    }

    private Menu menu() {
        return ((android.support.v7.widget.Toolbar) device.view("toolbar")).getMenu();
    }

    @Test
    public void noticeActionsFollowCollaboratorRole() {
        world.post("Picnic", "Picnic on Friday");
        device.logIn("bob", "secret123");
        world.open("Picnic");
        Menu menu = menu();
        for (int id : new int[]{R.id.action_notice_settings, R.id.action_analytics, R.id.action_delete}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        assertEquals(24, device.api("POST", "notices/new", world.bob, "{\"boardId\":\"" + world.board
                + "\",\"title\":\"Mine\",\"content\":\"Not allowed here\"}").getAsJsonArray().get(0).getAsJsonObject().get("code").getAsInt());

        long bobId = world.data(world.bob).getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsLong();
        device.api("POST", "organizations/" + world.org + "/collaborators", world.owner,
                "{\"newCollaboratorUserId\":\"" + bobId + "\",\"role\":\"editor\"}");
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
        assertEquals(2, NoticeJobsTest.noticeItems().size());
        device.api("DELETE", "notices/" + picnic, world.owner, null);
        world.sync();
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
        device.networkOff(0);
        world.open("Picnic");
        device.back();
        assertTrue(NoticeJobsTest.noticeItems().stream().anyMatch(i -> i.getIsRead() && !i.getIsReadSynced()));
        device.networkOn();
        world.open("Exams");
        assertTrue(device.waitFor(() -> NoticeJobsTest.noticeItems().stream().allMatch(NoticeItem::getIsReadSynced), 5000));
        for (com.google.gson.JsonElement i : world.data(world.bob).getAsJsonArray("notice_items")) {
            assertEquals(1, i.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    @Test
    public void overlongCommentsStayAndRefusedCommentsAndReactionsAreReported() {
        long notice = world.post("Picnic", "Picnic on Friday");
        device.logIn("bob", "secret123");
        world.open("Picnic");
        device.api("PUT", "notices/" + notice + "/settings", world.owner, "{\"reactionsEnabled\":\"0\",\"commentsEnabled\":\"1\"}");
        device.tap("imgReact");
        device.tap("reactLike");
        device.waitIdle();
        assertTrue(device.waitFor(() -> text(R.string.not_allowed_to_react_to_notice).equals(device.toast()), 5000));
        assertTrue(world.responses(notice, world.bob).get("user_reaction").isJsonNull());

        device.tap("imgComments");
        device.waitIdle();
        char[] long1001 = new char[1001];
        Arrays.fill(long1001, 'a');
        device.type("etComment", new String(long1001));
        device.tap("imgBtnSend");
        assertEquals(text(R.string.comment_too_long), device.toast());
        assertEquals(1001, device.text("etComment").length());
        device.type("etComment", new String(long1001, 0, 1000));
        device.tap("imgBtnSend");
        device.waitIdle();
        assertEquals(1, world.comments(notice).size());

        device.api("PUT", "notices/" + notice + "/settings", world.owner, "{\"reactionsEnabled\":\"0\",\"commentsEnabled\":\"0\"}");
        device.type("etComment", "Can I still comment?");
        device.tap("imgBtnSend");
        device.waitIdle();
        assertEquals("Sorry, you are not allowed to comment", device.toast());
        assertTrue(world.inRow("Can I still comment?", "tvFailedToSend").isShown());
    }
}
