/*
 * Runs end-to-end scenarios for notices, comments, reactions, notifications and push. It drives
 * the app's screens through the Device helper while checking the same flows through the server's
 * HTTP API. setUp signs up an owner and a follower, creates an organization and a public board,
 * and has the follower follow it; tearDown closes the device. Tests usually post content as the
 * owner through the API, log in through the UI as one of the two users, then compare what screens
 * show with local Db records and with what the API reports. Small helpers locate list rows, row
 * colors and lists so assertions can target a single row.
 */
package com.zalretia.notices;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.analytics.notice.NoticeAnalyticsActivity;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.data.db.DatabaseManager;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.menu.notices.NoticesFragment;
import com.zalretia.notices.comments.CommentsActivity;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.notifications.NotificationsActivity;
import com.zalretia.search.SearchActivity;
import com.zalretia.user.userview.UserViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Notices, comments, reactions, notifications and push, from the start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {
    Device device;
    /** API tokens of the board's owner (olga) and of a follower (bob), straight on the stand-in. */
    String owner, bob;
    /**
     * Ids of the organization and board that setUp creates; every post and follow in these tests
     * targets this board.
     */
    long org, board;

    @Before
    public void setUp() {
        device = new Device();
        owner = device.signUpOnServer("olga");
        org = device.org(owner, "acme", "Acme").get("id").getAsLong();
        board = device.board(owner, org, "News", "public", "public");
        bob = device.signUpOnServer("bob");
        // Following here is what lets bob receive the board's notices in each test.
        device.api("POST", "boards/" + board + "/follow", bob, null);
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Posts a notice as the owner; returns its id. */
    long post(String title, String content) {
        // Both commentsEnabled and reactionsEnabled are sent as 1, so every notice posted this way
        // starts with comments and reactions on.
        device.post(owner, "notices/new", "boardId", "" + board, "title", title, "content", content,
                "reactionsEnabled", "1", "commentsEnabled", "1");
        // The id comes from the first entry of the board's list, so this relies on the notice just
        // posted being listed first.
        return boardNotices().get(0).getAsJsonObject().get("id").getAsLong();
    }

    JsonArray boardNotices() {
        return device.api("GET", "board/" + board + "/notices", owner, null).getAsJsonArray();
    }

    void postFile(String name, byte[] bytes) throws Exception {
        // The base URL is read from the noticeboard.api.url system property, and the body is
        // written by hand as multipart form data with the boundary XyZ.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("noticeboard.api.url") + "notices/filenotice").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("X-API-TOKEN", owner);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        StringBuilder s = new StringBuilder();
        String[] fields = {"boardId", "" + board, "title", "Timetable", "content", "The new timetable is attached",
                "reactionsEnabled", "1", "commentsEnabled", "1"};
        // Each pair in fields becomes one part: a boundary line, a Content-Disposition header
        // naming the field, a blank line, the value and CRLF.
        for (int i = 0; i < fields.length; i += 2) {
            s.append("--XyZ\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        // The file part's headers end with the blank line; the raw bytes follow, and the closing
        // boundary --XyZ-- ends the body.
        s.append("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(name).append("\"\r\n\r\n");
        try (OutputStream out = c.getOutputStream()) {
            out.write(s.toString().getBytes());
            out.write(bytes);
            out.write("\r\n--XyZ--\r\n".getBytes());
        }
        // Reading the response code completes the request; 201 is the answer expected for a
        // created notice.
        assertEquals(201, c.getResponseCode());
    }

    JsonObject data(String token) {
        // The data endpoint returns the user's own records, such as notice_items and
        // notifications, which tests read for their isRead flags.
        return device.api("GET", "data", token, null).getAsJsonObject();
    }

    static List<NoticeItem> noticeItems() {
        // Opening and closing its own Db on each call lets waitFor poll this repeatedly and see
        // rows stored since the last poll.
        Db db = new Db();
        List<NoticeItem> items = db.getDaoSession().getNoticeItemDao().loadAll();
        db.close();
        return items;
    }

    void sync() {
        // Delivers a sync push message and waits until the resulting work is idle, so the caller
        // can assert on freshly synced data.
        device.push(Collections.singletonMap("message", "sync"));
        device.waitIdle();
    }

    /** From the main screen's feed, opens the notice with that title. */
    void open(String title) {
        // The feed fills asynchronously, so this waits up to 10 seconds for the title before
        // tapping it.
        assertTrue(device.waitFor(() -> device.view(title) != null, 10000));
        device.tap(title);
        device.waitIdle();
        assertEquals(NoticeViewActivity.class, device.current().getClass());
    }

    /** The view with that id in the list row that shows the text. */
    <V extends View> V inRow(String text, String id) {
        // Climbs from the view showing the text to the ancestor whose parent is the RecyclerView,
        // which is the whole row. The id is then looked up only inside that row, so equal ids in
        // other rows are not matched.
        View v = device.view(text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v.findViewById(device.id(id));
    }

    void click(View v) {
        // performClick fires the view's listener directly, and waitIdle lets any work it starts
        // finish before the next assertion.
        v.performClick();
        device.waitIdle();
    }

    private int rowColor(String title) {
        // Walks up to the row's rlBg layout; the cast requires that layout's background to be a
        // plain ColorDrawable.
        View v = device.view(title);
        while (v.getId() != R.id.rlBg) v = (View) v.getParent();
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private int color(int id) {
        // Resolves a color resource through the current activity so it can be compared with
        // rowColor.
        return device.current().getResources().getColor(id);
    }

    @Test
    public void noticesFeedShowsSyncedNoticesAndEmptyStateOpensSearch() {
        device.logIn("bob", "secret123");
        // With nothing posted yet, the feed shows its empty-state view, whose action button leads
        // to search.
        assertTrue(device.view("flEmptyList").isShown());
        device.tap("btnAction");
        assertEquals(SearchActivity.class, device.current().getClass());
        device.back();

        post("Picnic", "<p>Picnic on <b>Friday</b></p>");
        post("Exams", "Exams start next Monday");
        sync();
        assertTrue(device.waitFor(() -> device.view("Exams") != null, 10000));
        // The board name shows in upper case, and the HTML content shows as plain text without its
        // tags.
        assertEquals("NEWS", device.text("board"));
        assertNotNull(device.view("Picnic on Friday"));
        // An unopened notice's row is highlighted; opening it turns its row white while the other
        // row stays highlighted.
        assertEquals(color(R.color.colorHighlight), rowColor("Picnic"));
        // Showing the feed marks every stored notice item as seen, which may lag the display by up
        // to 5 seconds.
        assertTrue(device.waitFor(() -> noticeItems().stream().allMatch(NoticeItem::getIsSeen), 5000));

        open("Picnic");
        // the feed listens for new notices only while it shows, once
        assertEquals(0, newNoticeReceivers());
        device.back();
        assertEquals(color(R.color.colorWhite), rowColor("Picnic"));
        assertEquals(color(R.color.colorHighlight), rowColor("Exams"));
        open("Exams");
        device.back();
        // After two returns to the feed there is still exactly one receiver, so showing it again
        // does not add a duplicate registration.
        assertEquals(1, newNoticeReceivers());
    }

    private int newNoticeReceivers() {
        // Counts receivers registered on the application for the feed's new-notice action, using
        // Robolectric's shadow of the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
                new android.content.Intent(NoticesFragment.BROADCAST_ACTION_NEW_NOTICE)).size();
    }

    @Test
    public void openingTextNoticeShowsItAndSubmitsRead() {
        // Posting before login lets the notice arrive with the first sync after signing in.
        post("Picnic", "<p>Picnic on <b>Friday</b></p>");
        device.logIn("bob", "secret123");
        open("Picnic");
        assertEquals("Picnic", device.text("txtTitle"));
        // The toolbar shows the poster's username and the board's name.
        assertEquals("olga", device.text("tvToolBarTitle").trim());
        assertEquals("News", device.text("tvToolBarDescription"));
        assertTrue(device.view("card_notice").isShown());
        WebView web = device.current().findViewById(R.id.webView);
        // The WebView receives the raw HTML, so the bold tag is still present in its last loaded
        // data.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<b>Friday</b>"));
        // Opening marks the item read locally at once; the server copy follows asynchronously,
        // tracked by isReadSynced, and the API then reports isRead as 1.
        assertTrue(noticeItems().get(0).getIsRead());
        assertTrue(device.waitFor(() -> noticeItems().get(0).getIsReadSynced(), 5000));
        assertEquals(1, data(bob).getAsJsonArray("notice_items").get(0).getAsJsonObject().get("isRead").getAsInt());

        // opened without a notice id, the screen resumes without responses to load
        Robolectric.buildActivity(NoticeViewActivity.class, new android.content.Intent().putExtra("boardId", board))
                .setup().pause().stop().destroy();
    }

    @Test
    public void fileNoticeDownloadsWithProgressCancelsAndOpens() throws Exception {
        // 3 × 1024 × 1024 bytes from a fixed seed give the same content on every run and a size
        // shown as 3 MB.
        byte[] bytes = new byte[3 * 1024 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        postFile("timetable.pdf", bytes);
        device.logIn("bob", "secret123");
        // The feed row marks the notice as having an attachment before it is opened.
        assertTrue(device.view("attachment").isShown());
        open("Timetable");
        assertEquals("timetable.pdf", device.text("txtAttachmentName"));
        // the stored file was read and its database handle given back
        assertEquals(0, (int) ReflectionHelpers.getField(DatabaseManager.getInstance(), "openCount"));
        assertEquals("3 MB", device.text("txtAttachmentSize"));

        // a stand-in that holds its answer keeps the download running until it is cancelled
        synchronized (ReflectionHelpers.getField(device.server, "state")) {
            device.tap("btnDownloadAttachment");
            // Waiting for busy makes the cancel tap land while the download request is still
            // outstanding.
            assertTrue(device.waitFor(device.server::busy, 5000));
            device.tap("btnCancelDownload");
            // The download button coming back shows the screen returned to its idle state after
            // the cancel.
            assertTrue(device.waitFor(() -> device.view("btnDownloadAttachment") != null, 5000));
        }
        // the cancelled download's runnable ends once its held request is answered; until then it
        // may still clear the files and records that the next download of the same file uses
        assertTrue(device.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().endsWith("DownloadLaunchRunnable")), 5000));

        device.tap("btnDownloadAttachment");
        // The second download counts as done once both the download button and the progress view
        // are no longer found; the wait allows up to 20 seconds for the 3 MB transfer.
        assertTrue(device.waitFor(() -> device.view("btnDownloadAttachment") == null && device.view("progressView") == null, 20000));
        // findViewById still reaches the progress view, and a value above zero shows progress was
        // reported during the download.
        com.github.rahatarmanahmed.cpv.CircularProgressView progress = device.current().findViewById(R.id.progressView);
        assertTrue(progress.getProgress() > 0);

        device.tap("card_attachment");
        // Tapping the card sends an external view intent, recorded last in device.external; it
        // must point at the app's file provider with the PDF type.
        android.content.Intent view = device.external.get(device.external.size() - 1).intent;
        Uri uri = view.getData();
        assertEquals("com.zalretia.provider", uri.getAuthority());
        assertEquals("application/pdf", view.getType());
        // read, not closed: Robolectric's descriptor close needs java.io opened to it
        assertArrayEquals(bytes, device.current().getContentResolver().openInputStream(uri).readAllBytes());
    }

    /** As the owner: the board's notices tab, its add button, the create screen. */
    void openCreate() {
        device.logIn("olga", "secret123");
        device.tap("tabs#1");
        assertTrue(device.waitFor(() -> device.view("News") != null, 5000));
        device.tap("News");
        device.waitIdle();
        assertEquals(BoardViewActivity.class, device.current().getClass());
        device.tap("fab");
    }

    @Test
    public void ownerCreatesTextNotice() {
        openCreate();
        device.type("et_title", "Picnic");
        device.type("editor", "Picnic on Friday at noon");
        device.menu("action_post_notice");
        device.waitIdle();
        // A successful post shows this toast and returns to the board screen, and the server's
        // newest notice carries the typed title.
        assertEquals("Notice posted!", device.toast());
        assertEquals(BoardViewActivity.class, device.current().getClass());
        assertEquals("Picnic", boardNotices().get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void ownerCreatesFileNoticeThroughUploadService() throws Exception {
        openCreate();
        File pdf = new File(device.current().getCacheDir(), "plan.pdf");
        // A small file in the cache directory is what answerPick hands back to the attachment
        // picker.
        Files.write(pdf.toPath(), "%PDF-1.4 plan".getBytes());
        device.menu("action_add_attachment");
        device.answerPick(pdf);
        assertEquals("plan.pdf", device.text("txtAttachmentName"));
        device.type("et_title", "Plan");
        device.type("editor", "The plan for next week");
        // a collection while the upload runs keeps the result reaching the screen
        synchronized (ReflectionHelpers.getField(device.server, "state")) {
            device.menu("action_post_notice");
            assertTrue(device.waitFor(device.server::busy, 5000));
            System.gc();
        }
        // Once the lock is released the upload can complete; the toast may take up to 20 seconds
        // to appear.
        assertTrue(device.waitFor(() -> "Notice posted!".equals(device.toast()), 20000));
        assertEquals(BoardViewActivity.class, device.current().getClass());
        long id = boardNotices().get(0).getAsJsonObject().get("id").getAsLong();
        JsonObject file = device.api("GET", "notice/" + id, bob, null).getAsJsonObject().getAsJsonObject("file");
        assertEquals("plan.pdf", file.get("fileName").getAsString());
        // The server's file record must carry the picked name and exactly the local file's byte
        // length.
        assertEquals(pdf.length(), file.get("size").getAsLong());
    }

    @Test
    public void commentsLoadPageByPageLiveSendResendDeleteLikeAndProfile() throws Exception {
        long notice = post("Picnic", "Picnic on Friday");
        // Twenty-one comments are more than the first page shows, so Comment 1 only appears after
        // the load-older button.
        for (int i = 1; i <= 21; i++) {
            device.api("POST", "notices/" + notice + "/comments", bob, "{\"content\":\"Comment " + i + "\"}");
        }
        device.logIn("olga", "secret123");
        open("Picnic");
        device.tap("imgComments");
        device.waitIdle();
        assertNotNull(device.view("Comment 21"));
        assertNull(device.view("Comment 1"));
        // The list is scrolled to its top so the load-older button is on screen, and again
        // afterwards so the oldest comment is.
        scrollTo(0);
        device.tap("btnLoadOlderComments");
        device.waitIdle();
        scrollTo(0);
        assertNotNull(device.view("Comment 1"));

        device.api("POST", "notices/" + notice + "/comments", bob, "{\"content\":\"Live one\"}");
        // The sync push delivers the new comment to the open screen, which adds it at the bottom.
        sync();
        scrollTo(-1);
        assertNotNull(device.view("Live one"));
        // a new-comment broadcast whose meta holds no notice id is passed over
        device.current().sendBroadcast(new android.content.Intent(CommentsActivity.BROADCAST_ACTION_NEW_COMMENT)
                .putExtra("new_comment", "{}"));
        device.settle();
        assertEquals(CommentsActivity.class, device.current().getClass());

        device.type("etComment", "Thanks all");
        device.tap("imgBtnSend");
        device.waitIdle();
        // networkOff(0) cuts the connection before the next send, so that send fails and its row
        // shows the failed flag until resent.
        device.networkOff(0);
        device.type("etComment", "Sent offline");
        device.tap("imgBtnSend");
        device.waitIdle();
        assertTrue(inRow("Sent offline", "tvFailedToSend").isShown());
        device.networkOn();
        click(inRow("Sent offline", "btnReSend"));
        assertFalse(inRow("Sent offline", "tvFailedToSend").isShown());
        // 24 is the 21 seeded comments plus Live one, Thanks all and the resent Sent offline.
        assertEquals(24, comments(notice).size());

        click(inRow("Thanks all", "imgDelete"));
        device.tap("Delete");
        device.waitIdle();
        assertNull(device.view("Thanks all"));
        // Deleting Thanks all after confirming the dialog leaves 23 on the server.
        assertEquals(23, comments(notice).size());

        click(inRow("Live one", "imgLike"));
        // A like updates the row's count at once and the server's likes_count; tapping the count
        // then lists the likers, including olga.
        assertEquals("1", this.<android.widget.TextView>inRow("Live one", "tvLikeCount").getText().toString());
        assertEquals(1, comment(notice, "Live one").get("likes_count").getAsInt());
        click(inRow("Live one", "tvLikeCount"));
        assertNotNull(device.view("olga"));
        device.dismissDialog();
        // A second tap on the like removes it, bringing likes_count back to 0.
        click(inRow("Live one", "imgLike"));
        assertEquals(0, comment(notice, "Live one").get("likes_count").getAsInt());

        click(inRow("Live one", "tvName"));
        // Tapping the commenter's name opens the profile of bob, the comment's author.
        assertEquals(UserViewActivity.class, device.current().getClass());
        assertEquals("bob", device.text("txtDescription"));
    }

    /** Scrolls the list to that row (-1: the last). */
    void scrollTo(int position) {
        RecyclerView list = device.view("recyclerView");
        // -1 maps to the adapter's last index, itemCount - 1; settle lets the scroll lay out the
        // target row.
        list.scrollToPosition(position < 0 ? list.getAdapter().getItemCount() - 1 : position);
        device.settle();
    }

    JsonArray comments(long notice) {
        // start=0 with limit=0 is relied on to return every comment, as the counts of 23 and 24
        // require.
        return device.api("GET", "notices/" + notice + "/comments?start=0&limit=0", bob, null).getAsJsonArray();
    }

    JsonObject comment(long notice, String content) {
        // Returns the first comment whose content matches exactly, or null, after which a caller's
        // get would throw.
        for (JsonElement c : comments(notice)) {
            if (c.getAsJsonObject().get("content").getAsString().equals(content)) return c.getAsJsonObject();
        }
        return null;
    }

    JsonObject responses(long notice, String token) {
        // The responses endpoint reports, for the token's user, fields such as user_reaction.
        return device.api("GET", "notices/" + notice + "/responses", token, null).getAsJsonObject();
    }

    @Test
    public void reactionsCountReactRemoveAndReactors() {
        long notice = post("Picnic", "Picnic on Friday");
        // The owner's reaction through the API gives a starting love count of 1 before bob reacts.
        device.api("POST", "notices/" + notice + "/reactions", owner, "{\"reaction\":\"love\"}");
        device.logIn("bob", "secret123");
        open("Picnic");
        assertEquals("1", device.text("tvCountLove"));

        device.tap("imgReact");
        device.tap("reactLove");
        // Picking love raises the count to 2 once the request finishes; the dialog from tapping
        // the count then lists both reactors.
        assertTrue(device.waitFor(() -> "2".equals(device.text("tvCountLove")), 5000));
        assertEquals("love", responses(notice, bob).get("user_reaction").getAsString());
        device.tap("tvCountLove");
        device.waitIdle();
        assertNotNull(device.view("olga"));
        assertNotNull(device.view("bob"));
        device.dismissDialog();

        // Tapping the react button again while a reaction is set removes it: the count drops back
        // to 1 and the server's user_reaction becomes JSON null.
        device.tap("imgReact");
        device.waitIdle();
        assertEquals("1", device.text("tvCountLove"));
        assertTrue(responses(notice, bob).get("user_reaction").isJsonNull());
    }

    private void switchCommentsAndReactions() {
        device.menu("action_notice_settings");
        // Each switch tap toggles one setting and waits for its request, so calling this twice
        // restores the original settings.
        device.tap("switchComments");
        device.waitIdle();
        device.tap("switchReactions");
        device.waitIdle();
        device.dismissDialog();
    }

    @Test
    public void ownerSwitchesCommentsAndReactionsOffAndOn() {
        long notice = post("Picnic", "Picnic on Friday");
        device.logIn("olga", "secret123");
        open("Picnic");
        switchCommentsAndReactions();
        JsonObject shown = device.api("GET", "notice/" + notice, bob, null).getAsJsonObject().getAsJsonObject("notice");
        // With both off, the server rejects new comments and reactions with a message, and the
        // comments button only shows a toast.
        assertFalse(shown.get("commentsEnabled").getAsBoolean());
        assertFalse(shown.get("reactionsEnabled").getAsBoolean());
        device.tap("imgComments");
        assertEquals("Sorry, comments disabled!", device.toast());
        assertTrue(device.api("POST", "notices/" + notice + "/comments", bob, "{\"content\":\"Hi\"}").getAsJsonObject().has("message"));
        assertTrue(device.api("POST", "notices/" + notice + "/reactions", bob, "{\"reaction\":\"like\"}").getAsJsonObject().has("message"));

        switchCommentsAndReactions();
        // After the second toggle a comment is accepted again and answered with its id.
        assertTrue(device.api("POST", "notices/" + notice + "/comments", bob, "{\"content\":\"Hi\"}").getAsJsonObject().has("id"));

        // with no network the switch goes back to the setting in force
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                device.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection, while the API calls below
        // still reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.menu("action_notice_settings");
        device.tap("switchComments");
        assertEquals(device.current().getString(R.string.no_internet_connection), device.toast());
        // The switch stays checked, so comments remain enabled after the failed offline change.
        assertTrue(((android.widget.CompoundButton) device.view("switchComments")).isChecked());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // An empty answer, with no message, shows reactions were still enabled after the offline
        // attempt.
        assertEquals(0, device.api("POST", "notices/" + notice + "/reactions", bob, "{\"reaction\":\"like\"}").getAsJsonObject().size());
    }

    @Test
    public void ownerDeletesNotice() {
        long notice = post("Picnic", "Picnic on Friday");
        device.logIn("olga", "secret123");
        open("Picnic");
        device.menu("action_delete");
        device.tap("Delete");
        device.waitIdle();
        // Deleting from the notice screen returns to the main screen and removes the notice from
        // the feed and from the server.
        assertEquals(MainActivity.class, device.current().getClass());
        assertNull(device.view("Picnic"));
        assertEquals("no such notice", device.api("GET", "notice/" + notice, bob, null).getAsJsonObject().get("message").getAsString());

        // one posted since the last sync is shown from the server, and deleted as well
        long exams = post("Exams", "Exams start next Monday");
        device.tap("tabs#1");
        assertTrue(device.waitFor(() -> device.view("News") != null, 5000));
        device.tap("News");
        device.waitIdle();
        device.tap("Exams");
        device.waitIdle();
        device.menu("action_delete");
        device.tap("Delete");
        device.waitIdle();
        // Opened from the board screen, the delete ends back there with the notice_deleted toast.
        assertEquals(device.current().getString(R.string.notice_deleted), device.toast());
        assertEquals(BoardViewActivity.class, device.current().getClass());
        assertTrue(device.api("GET", "notice/" + exams, bob, null).getAsJsonObject().has("message"));
    }

    @Test
    public void noticeAnalyticsForEachPeriodFromStoredReads() {
        long notice = post("Picnic", "Picnic on Friday");
        // bob's notice item for the new notice is found through the data endpoint, then marked
        // read with the current time in whole seconds.
        long item = data(bob).getAsJsonArray("notice_items").get(0).getAsJsonObject().get("id").getAsLong();
        device.api("PUT", "notice-items/read", bob, "{\"notice_items\":[{\"id\":\"" + item + "\",\"dateRead\":\""
                + System.currentTimeMillis() / 1000 + "\"}]}");
        device.logIn("olga", "secret123");
        open("Picnic");
        device.menu("action_analytics");
        device.waitIdle();
        assertEquals(NoticeAnalyticsActivity.class, device.current().getClass());
        // Before the spinner changes, the default period already shows +100%.
        assertEquals("+100%", device.text("txtReadChange"));
        // today, yesterday, last 30 days, last 7 days: read and received today
        int[] periods = {0, 1, 3, 2};
        // periods[i] is a spinner position and changes[i] the text that both the read and the
        // received change must show for it.
        String[] changes = {"+100%", "0%", "+100%", "+100%"};
        for (int i = 0; i < periods.length; i++) {
            ((android.widget.Spinner) device.view("spinnerPeriod")).setSelection(periods[i]);
            device.waitIdle();
            assertEquals(changes[i], device.text("txtReadChange"));
            assertEquals(changes[i], device.text("txtReceivedChange"));
        }
    }

    @Test
    public void notificationsListLinksAndMarksRead() {
        long notice = post("Picnic", "Picnic on Friday");
        device.api("POST", "notices/" + notice + "/comments", bob, "{\"content\":\"Count me in\"}");
        device.api("POST", "notices/" + notice + "/reactions", bob, "{\"reaction\":\"love\"}");
        device.logIn("olga", "secret123");
        device.tap("action_notifications");
        device.waitIdle();
        assertEquals(NotificationsActivity.class, device.current().getClass());
        // bob's follow in setUp, his comment and his reaction each give the owner one
        // notification.
        assertNotNull(device.view("bob started following News"));
        assertNotNull(device.view("bob commented on Picnic"));
        assertNotNull(device.view("bob reacted with love to Picnic"));

        device.tap("News");
        assertEquals(BoardViewActivity.class, device.current().getClass());
        device.back();
        device.tap("Picnic");
        // Tapping the notice title opens a screen whose noticeId extra is the commented notice.
        assertEquals(notice, device.current().getIntent().getLongExtra("noticeId", 0));
        device.back();
        device.tap("bob");
        assertEquals(UserViewActivity.class, device.current().getClass());

        Db db = new Db();
        // Visiting the list and its links leaves every stored notification both read and seen, and
        // the server reports isRead 1 for each.
        assertTrue(db.getDaoSession().getNotificationDao().loadAll().stream().allMatch(n -> n.getIsRead() && n.getIsSeen()));
        db.close();
        for (JsonElement n : data(owner).getAsJsonArray("notifications")) {
            assertEquals(1, n.getAsJsonObject().get("isRead").getAsInt());
        }
    }

    @Test
    public void pushSyncShowsNewNoticeWithSystemNotificationAndNewTokenReachesServer() {
        device.logIn("bob", "secret123");
        NotificationManager manager = (NotificationManager) device.current().getSystemService(Context.NOTIFICATION_SERVICE);
        post("Picnic", "Picnic on Friday");
        sync();
        assertNotNull(device.view("Picnic"));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Picnic", shadowOf(shown).getContentTitle());
        // With default settings the system notification uses both sound and vibration.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, shown.defaults);

        device.menu("action_settings");
        // Turning off play sound leaves only vibration for the next notification, and that
        // notification's channel has no sound.
        device.tap("switchPlaySound");
        device.back();
        post("Exams", "Exams start next Monday");
        sync();
        // Index 0 is expected to hold the newer Exams notification.
        shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Exams", shadowOf(shown).getContentTitle());
        assertEquals(Notification.DEFAULT_VIBRATE, shown.defaults);
        assertNull(manager.getNotificationChannel(shown.getChannelId()).getSound());

        // A new push token followed by a fresh launch must send token-2 to the server for bob.
        device.pushToken("token-2");
        device.launch();
        device.waitIdle();
        assertEquals("token-2", device.server.pushToken(bob));
    }
}
