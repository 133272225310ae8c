package com.zalretia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.zalretia.server.StandInServer.*;

/**
 * Stand-in for the backend's sync, notification and analytics routes (DataService,
 * NotificationsService, AnalyticsService): GET data sends the rows of the caller's world that
 * changed since the marker, analytics are counted from the stored reads, followers and notices.
 */
class SyncApi {

    private static final String[] KEYS = {"users", "emails", "follower_items", "org_collaborators", "boards",
            "organizations", "avatars", "notices", "notice_posters", "notice_posters_avatars", "notice_items",
            "attachments", "files", "notifications"};

    /** Collects the answer of GET data, each row once per key. */
    private static class Sync {
        final long d;
        final JsonObject out = new JsonObject();
        final Set<String> sent = new HashSet<>();

        Sync(long d) {
            this.d = d;
            for (String key : KEYS) out.add(key, new JsonArray());
        }

        /**
         * Sends a row when it, or the row that puts it into the caller's world (its stamp), changed
         * at or after d. The first sync (d = 0) sends only rows that are not deleted.
         */
        boolean add(String key, State.Row row, long stamp) {
            if (row == null || (d <= 0 ? !row.live() : Math.max(row.dateUpdated, stamp) < d)) return false;
            if (sent.add(key + row.id)) out.getAsJsonArray(key).add(row.sync());
            return true;
        }
    }

    static void routes(StandInServer server) {
        State s = server.state;

        server.on("GET", "data", r -> {
            State.User u = r.user;
            Sync sync = new Sync(r.q("d", 0));
            long now = State.now();
            sync.add("users", u, 0);
            sync.add("emails", s.emails.get(u.emailId), 0);
            sync.add("avatars", u.avatar(), 0);
            // organizations the user collaborates in, with their collaborators and boards
            s.collabs.values().stream().filter(c -> c.userId == u.id).forEach(c -> {
                sync.add("org_collaborators", c, 0);
                State.Org org = s.orgs.get(c.orgId);
                if (!c.live() && org.live()) return;
                long stamp = Math.max(c.dateUpdated, org.dateUpdated);
                sync.add("organizations", org, stamp);
                sync.add("avatars", org.avatar(), stamp);
                s.collabs.values().stream().filter(x -> x.orgId == org.id).forEach(x -> {
                    sync.add("org_collaborators", x, stamp);
                    State.User other = s.users.get(x.userId);
                    sync.add("users", other, Math.max(stamp, x.dateUpdated));
                    sync.add("avatars", other.avatar(), Math.max(stamp, x.dateUpdated));
                });
                s.boards.values().stream().filter(b -> b.orgId == org.id).forEach(b -> {
                    sync.add("boards", b, stamp);
                    sync.add("avatars", b.avatar(), stamp);
                });
            });
            // boards the user follows or asked to follow
            s.followers.values().stream().filter(f -> f.userId == u.id).forEach(f -> {
                sync.add("follower_items", f, 0);
                State.Board b = s.boards.get(f.boardId);
                if (!f.live() && b.live()) return;
                sync.add("boards", b, f.dateUpdated);
                sync.add("avatars", b.avatar(), f.dateUpdated);
            });
            // the user's notice items (received now) and the notices they stand for, and own notices
            s.noticeItems.values().stream().filter(i -> i.userId == u.id).forEach(i -> {
                if (i.live() && i.dateReceived == null) i.dateReceived = now;
                sync.add("notice_items", i, 0);
                addNotice(s, sync, s.notices.get(i.noticeId), i.dateUpdated);
            });
            s.notices.values().stream().filter(n -> n.userId == u.id).forEach(n -> addNotice(s, sync, n, 0));
            s.notifications.values().stream().filter(n -> n.userId == u.id).forEach(n -> {
                if (n.live() && n.dateReceived == null) n.dateReceived = now;
                sync.add("notifications", n, 0);
            });
            sync.out.addProperty("last_updated", now);
            return ok(sync.out);
        });

        server.on("PUT", "notifications/read", r -> {
            long d = r.q("d", 0), now = State.now();
            s.notifications.rows().filter(n -> n.userId == r.user.id && n.dateRead == null && (d <= 0 || n.dateUpdated <= d))
                    .forEach(n -> {
                        n.dateRead = now;
                        if (n.dateReceived == null) n.dateReceived = now;
                        n.touch();
                    });
            return ok();
        });

        server.on("GET", "analytics/board/{id}", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            if (!s.can(r.user, b.orgId, "BOARD_VIEW_ANALYTICS")) return status(403, "not allowed");
            return ok(analytics(s, r, x -> x.id == b.id));
        });

        server.on("GET", "analytics/organization/{id}", r -> {
            State.Org org = s.orgs.live(r.id(0));
            if (org == null) return status(404, "no such organization");
            if (!s.can(r.user, org.id, "ORG_VIEW_ANALYTICS")) return status(403, "not allowed");
            JsonObject answer = analytics(s, r, x -> x.orgId == org.id);
            answer.addProperty("no_of_boards", s.orgBoards(org.id).count());
            return ok(answer);
        });

        server.on("GET", "analytics/notice/{id}", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            State.Board b = s.boards.get(n.boardId);
            if (!s.can(r.user, b.orgId, "NOTICE_VIEW_ANALYTICS")) return status(403, "not allowed");
            List<State.NoticeItem> items = items(s, Collections.singletonList(n));
            long[][] w = windows((int) r.q("period", 1));
            return ok(o("new_read", counts(items, i -> i.dateRead, w), "new_received", counts(items, i -> i.dateReceived, w),
                    "read_per_hour", perHour(items, w[0])));
        });
    }

    private static void addNotice(State s, Sync sync, State.Notice n, long stamp) {
        if (!sync.add("notices", n, stamp)) return;
        long at = Math.max(stamp, n.dateUpdated);
        State.User poster = s.users.get(n.userId);
        sync.add("notice_posters", poster, at);
        sync.add("notice_posters_avatars", poster.avatar(), at);
        s.attachments.values().stream().filter(a -> a.noticeId == n.id).forEach(a -> {
            sync.add("attachments", a, at);
            s.files.values().stream().filter(f -> f.attachmentId == a.id).forEach(f -> sync.add("files", f, at));
        });
    }

    /**
     * The current and the previous window of a period (1 today, 2 yesterday, 3 last 7 days, 4 last
     * 30 days), as [start, end) in seconds, days in UTC.
     */
    private static long[][] windows(int period) {
        long now = State.now(), day = 86400, midnight = now - now % day;
        long length = period == 3 ? 7 * day : period == 4 ? 30 * day : day;
        long start = period == 2 ? midnight - day : period <= 1 ? midnight : now + 1 - length;
        return new long[][]{{start, start + length}, {start - length, start}};
    }

    private static boolean in(Long time, long[] window) {
        return time != null && time >= window[0] && time < window[1];
    }

    private static <T> JsonObject counts(List<T> rows, java.util.function.Function<T, Long> time, long[][] w) {
        return o("current", rows.stream().filter(x -> in(time.apply(x), w[0])).count(),
                "previous", rows.stream().filter(x -> in(time.apply(x), w[1])).count());
    }

    /** Reads in the window by hour of the day (UTC). */
    private static JsonArray perHour(List<State.NoticeItem> items, long[] window) {
        TreeMap<Long, Long> hours = items.stream().filter(i -> in(i.dateRead, window))
                .collect(Collectors.groupingBy(i -> i.dateRead % 86400 / 3600, TreeMap::new, Collectors.counting()));
        return array(hours.entrySet().stream().map(e -> o("hour", e.getKey(), "no_of_reads", e.getValue())));
    }

    /** The notice items of these notices, but the posters' own. */
    private static List<State.NoticeItem> items(State s, List<State.Notice> notices) {
        Map<Long, Long> posters = notices.stream().collect(Collectors.toMap(n -> n.id, n -> n.userId));
        return s.noticeItems.rows().filter(i -> posters.containsKey(i.noticeId) && posters.get(i.noticeId) != i.userId)
                .collect(Collectors.toList());
    }

    /** Board and organization analytics over the boards that match. */
    private static JsonObject analytics(State s, Req r, Predicate<State.Board> boards) {
        long[][] w = windows((int) r.q("period", 1));
        Set<Long> boardIds = s.boards.rows().filter(boards).map(b -> b.id).collect(Collectors.toSet());
        List<State.Notice> notices = s.notices.rows().filter(n -> boardIds.contains(n.boardId)).collect(Collectors.toList());
        List<State.NoticeItem> items = items(s, notices);
        List<State.Follower> followers = s.followers.rows().filter(f -> f.accepted && boardIds.contains(f.boardId))
                .collect(Collectors.toList());
        JsonObject answer = o("no_of_followers", followers.size(), "new_read", counts(items, i -> i.dateRead, w),
                "new_received", counts(items, i -> i.dateReceived, w), "new_followers", counts(followers, f -> f.dateAccepted, w),
                "new_notices", counts(notices, n -> n.dateCreated, w), "read_per_hour", perHour(items, w[0]));
        answer.add("top_notices", array(notices.stream()
                .map(n -> o("id", n.id, "boardId", n.boardId, "title", n.title, "no_of_reads",
                        items.stream().filter(i -> i.noticeId == n.id && in(i.dateRead, w[0])).count()))
                .filter(x -> x.get("no_of_reads").getAsLong() > 0)
                .sorted((a, b) -> Long.compare(b.get("no_of_reads").getAsLong(), a.get("no_of_reads").getAsLong()))
                .limit(5)));
        return answer;
    }
}
