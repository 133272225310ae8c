/*
 * Turns a server analytics JSON object into plain holder objects for notice, board and
 * organization screens. Each get*Analytics method creates a new holder and fills it by calling the
 * static extractors on the same JsonObject. The object must therefore carry every key that those
 * extractors read for that holder. Counter pairs come from getData as a two-element array of
 * current then previous value, hourly reads come from getReadPerHour shifted by a timezone offset,
 * and top notices come from getTopNotices. No state is kept between calls.
 */
package com.zalretia.analytics;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private static final String TAG = "Analytics";

    public static final int PERIOD_TODAY = 1;
    public static final int PERIOD_YESTERDAY = 2;
    public static final int PERIOD_LAST_7_DAYS = 3;
    public static final int PERIOD_LAST_30_DAYS = 4;

    /**
     * Filled only by getNoticeAnalytics. Each two-element array holds the current value at index 0
     * and the previous value at index 1, and readPerHour has 24 slots.
     */
    public static class NoticeAnalytics {
        public long[] newRead;
        public long[] newReceived;
        public long readPerHour[];
    }

    /**
     * Uses the same array layout as NoticeAnalytics, plus the follower count and the list of top
     * notices.
     */
    public static class BoardAnalytics {
        public long noOfFollowers;
        public long[] newRead;
        public long[] newReceived;
        public long[] newFollowers;
        public long[] newNotices;
        public long readPerHour[];
        public List<Notice> notices;
    }

    public static class OrganizationAnalytics {
        public long noOfFollowers;
        public long noOfBoards;
        public long[] newRead;
        public long[] newReceived;
        public long[] newFollowers;
        public long[] newNotices;
        public long readPerHour[];
        public List<Notice> notices;
    }

    /**
     * One entry of the top_notices array, as read by getTopNotices.
     */
    public static class Notice {
        public long id;
        public long boardId;
        public String title;
        public long noOfReads;
    }

    public Analytics() {

    }

    /**
     * Reads only new_read, new_received and read_per_hour, so a notice payload needs no follower,
     * board or top-notice keys.
     */
    public static NoticeAnalytics getNoticeAnalytics(JsonObject analytics) {
        NoticeAnalytics noticeAnalytics = new NoticeAnalytics();
        noticeAnalytics.newRead = getNewRead(analytics);
        noticeAnalytics.newReceived = getNewReceived(analytics);
        noticeAnalytics.readPerHour = getReadPerHour(analytics);
        return noticeAnalytics;
    }

    public static BoardAnalytics getBoardAnalytics(JsonObject analytics) {
        BoardAnalytics boardAnalytics = new BoardAnalytics();
        boardAnalytics.noOfFollowers = getNoOfFollowers(analytics);
        boardAnalytics.newRead = getNewRead(analytics);
        boardAnalytics.newReceived = getNewReceived(analytics);
        boardAnalytics.newFollowers = getNewFollowers(analytics);
        boardAnalytics.newNotices = getNewNotices(analytics);
        boardAnalytics.readPerHour = getReadPerHour(analytics);
        boardAnalytics.notices = getTopNotices(analytics);
        return boardAnalytics;
    }

    /**
     * Unlike getBoardAnalytics, this also reads no_of_boards, so the organization payload must
     * contain that key.
     */
    public static OrganizationAnalytics getOrganizationAnalytics(JsonObject analytics) {
        OrganizationAnalytics orgAnalytics = new OrganizationAnalytics();
        orgAnalytics.noOfFollowers = getNoOfFollowers(analytics);
        orgAnalytics.noOfBoards = getNoOfBoards(analytics);
        orgAnalytics.newRead = getNewRead(analytics);
        orgAnalytics.newReceived = getNewReceived(analytics);
        orgAnalytics.newFollowers = getNewFollowers(analytics);
        orgAnalytics.newNotices = getNewNotices(analytics);
        orgAnalytics.readPerHour = getReadPerHour(analytics);
        orgAnalytics.notices = getTopNotices(analytics);
        return orgAnalytics;
    }

    public static long getNoOfFollowers(JsonObject analytics) {
        return analytics.get("no_of_followers").getAsLong();
    }

    public static long getNoOfBoards(JsonObject analytics) {
        return analytics.get("no_of_boards").getAsLong();
    }

    public static long[] getNewRead(JsonObject analytics) {
        return getData(analytics, "new_read");
    }

    public static long[] getNewReceived(JsonObject analytics) {
        return getData(analytics, "new_received");
    }

    public static long[] getNewFollowers(JsonObject analytics) {
        return getData(analytics, "new_followers");
    }

    public static long[] getNewNotices(JsonObject analytics) {
        return getData(analytics, "new_notices");
    }

    /**
     * Both "current" and "previous" are read unconditionally from the nested object named by key,
     * so each must be present. The result always has length 2 with current at index 0, and
     * AnalyticsView.formatTextViewChange relies on that layout.
     */
    public static long[] getData(JsonObject analytics, String key) {
        JsonObject jsonData = analytics.getAsJsonObject(key);
        return new long[]{
                jsonData.get("current").getAsLong(),
                jsonData.get("previous").getAsLong()
        };
    }

    /**
     * Builds a 24-slot array indexed by shifted hour. Hours absent from the payload stay 0, and if
     * two entries land on the same hour the later one overwrites the earlier.
     */
    public static long[] getReadPerHour(JsonObject analytics) {
        long[] noOfReadsPerHour = new long[24];
        int offset = DateHelper.getTimezoneOffset();
        JsonArray hours = analytics.getAsJsonArray("read_per_hour");
        for (int i = 0; i < hours.size(); i++) {
            JsonObject hour = hours.get(i).getAsJsonObject();
            // The value from DateHelper.getTimezoneOffset is added to the payload hour. For
            // example, hour 22 with offset 5 gives 27, which the wrap below turns into 3; hour 1
            // with offset -3 gives -2, which becomes 22.
            int hr = hour.get("hour").getAsInt() + offset;
            // wrap the shifted hour back into the 0-23 range
            if (hr > 23) {
                hr = hr - 24;
            } else if (hr < 0) {
                hr = hr + 24;
            }
            long noOfReads = hour.get("no_of_reads").getAsLong();
            noOfReadsPerHour[hr] = noOfReads;
        }

        return noOfReadsPerHour;
    }

    /**
     * Keeps the order of top_notices in the payload and returns an empty list for an empty array.
     * Every entry must carry id, boardId, no_of_reads and title.
     */
    public static List<Notice> getTopNotices(JsonObject analytics) {
        List<Notice> notices = new ArrayList<>();
        JsonArray jsonNotices = analytics.getAsJsonArray("top_notices");
        for (int i = 0; i < jsonNotices.size(); i++) {
            JsonObject jsonNotice = jsonNotices.get(i).getAsJsonObject();
            Notice notice = new Notice();
            notice.id = jsonNotice.get("id").getAsLong();
            notice.boardId = jsonNotice.get("boardId").getAsLong();
            notice.noOfReads = jsonNotice.get("no_of_reads").getAsLong();
            notice.title = jsonNotice.get("title").getAsString();
            notices.add(notice);
        }
        return notices;
    }

}
