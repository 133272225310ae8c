/*
 * Registers the notice, attachment, reaction, comment and like routes on the server, over the
 * shared State. Both posting routes go through post, which checks the board and the NOTICE_CREATE
 * right and validates the title, the content and a 5 MiB file limit. It then stores the notice and
 * gives every accepted follower a notice item. A file upload also gets an attachment row and a
 * file row, whose MIME type comes from the part's type or, failing that, from the file name. Board
 * notices and comments are listed newest first, and the posting routes keep one reaction or like
 * per user and target.
 */
package com.zalretia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static com.zalretia.server.AccountApi.length;
import static com.zalretia.server.BoardApi.number;
import static com.zalretia.server.BoardApi.page;
import static com.zalretia.server.StandInServer.*;

/**
 * Stand-in for the backend's notice routes (NoticeService, the file-notice upload, CommentsService,
 * ReactionsService, board notices): a posted notice gives each follower of its board a notice item;
 * reads, comments, likes and reactions are kept and counted, and notify the notice's or comment's
 * owner.
 */
class NoticeApi {

    private static final List<String> REACTIONS = Arrays.asList("like", "love", "laugh", "celebrate", "frown", "dislike");

    static void routes(StandInServer server) {
        State s = server.state;

        server.on("POST", "notices/new", r -> {
            Object posted = post(s, r, null);
            return posted instanceof Res ? (Res) posted : ok();
        });

        server.on("POST", "notices/filenotice", r -> {
            Part file = r.parts.get("file");
            if (file == null || file.fileName == null) return status(400, "no file");
            Object posted = post(s, r, file);
            if (posted instanceof Res) return (Res) posted;
            State.FileRow f = (State.FileRow) posted;
            return new Res(201, o("file", o("id", f.id, "fileName", f.fileName)));
        });

        server.on("GET", "board/{id}/notices", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            if (!s.canSee(r.user, b)) return status(403, "follow this board first");
            return ok(array(s.notices.rows().filter(n -> n.boardId == b.id)
                    .sorted(Comparator.comparingLong((State.Notice n) -> n.dateCreated).thenComparingLong(n -> n.id).reversed())
                    .map(n -> o("id", n.id, "title", n.title, "content", n.content, "hasAttachment", n.hasAttachment,
                            "dateCreated", n.dateCreated))));
        });

        server.on("GET", "notice/{id}", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            if (!s.canSee(r.user, s.boards.get(n.boardId))) return status(403, "follow this board first");
            State.FileRow f = s.attachments.rows().filter(a -> a.noticeId == n.id)
                    .flatMap(a -> s.files.rows().filter(x -> x.attachmentId == a.id)).findFirst().orElse(null);
            return ok(o("notice", o("id", n.id, "boardId", n.boardId, "title", n.title, "content", n.content,
                    "reactionsEnabled", n.reactionsEnabled, "commentsEnabled", n.commentsEnabled,
                    "dateCreated", n.dateCreated, "dateUpdated", n.dateUpdated),
                    "file", f == null ? null : o("id", f.id, "attachmentId", f.attachmentId, "size", f.bytes.length,
                            "fileName", f.fileName, "mimeType", f.mimeType, "dateCreated", f.dateCreated,
                            "dateUpdated", f.dateUpdated)));
        });

        server.on("GET", "attachments/files/{fileId}", r -> {
            State.FileRow f = s.files.live(r.id(0));
            if (f == null) return status(404, "no such file");
            State.Notice n = s.notices.get(s.attachments.get(f.attachmentId).noticeId);
            if (!s.canSee(r.user, s.boards.get(n.boardId))) return status(403, "follow this board first");
            // a part when asked for one ("Range: bytes=FROM-[TO]"), as file servers answer
            java.util.regex.Matcher part = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(r.range));
            if (!part.matches()) return new Res(200, f.mimeType, f.bytes);
            int from = Integer.parseInt(part.group(1)), size = f.bytes.length;
            int to = part.group(2).isEmpty() ? size - 1 : (int) Math.min(Long.parseLong(part.group(2)), size - 1);
            if (from > to) return status(416, "range not satisfiable");
            Res res = new Res(206, f.mimeType, Arrays.copyOfRange(f.bytes, from, to + 1));
            res.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + size);
            return res;
        });

        server.on("PUT", "notice-items/read", r -> {
            if (r.body.has("notice_items")) for (JsonElement e : r.body.getAsJsonArray("notice_items")) {
                JsonObject read = e.getAsJsonObject();
                State.NoticeItem item = s.noticeItems.live(read.get("id").getAsLong());
                if (item == null || item.userId != r.user.id || item.dateRead != null) continue;
                long date = read.has("dateRead") ? number(read.get("dateRead").getAsString()) : -1;
                item.dateRead = date > 0 ? date : State.now();
                if (item.dateReceived == null) item.dateReceived = item.dateRead;
                item.touch();
            }
            return ok();
        });

        server.on("DELETE", "notices/{id}", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            if (!s.can(r.user, s.boards.get(n.boardId).orgId, "NOTICE_DELETE")) return status(403, "not allowed");
            s.deleteNotice(n);
            return ok();
        });

        server.on("PUT", "notices/{id}/settings", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            if (!s.can(r.user, s.boards.get(n.boardId).orgId, "NOTICE_EDIT")) return status(403, "not allowed");
            n.reactionsEnabled = r.flag("reactionsEnabled");
            n.commentsEnabled = r.flag("commentsEnabled");
            n.touch();
            return ok();
        });

        server.on("GET", "notices/{id}/responses", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            State.Response mine = reaction(s, n.id, r.user.id);
            return ok(o("reactions", array(REACTIONS.stream()
                            .map(type -> o("reactionType", type, "count", s.reactions.rows()
                                    .filter(x -> x.target == n.id && x.type.equals(type)).count()))
                            .filter(x -> x.get("count").getAsLong() > 0)),
                    "user_reaction", mine == null ? null : mine.type,
                    "comments", o("count", s.comments.rows().filter(c -> c.noticeId == n.id).count())));
        });

        server.on("POST", "notices/{id}/reactions", r -> {
            State.Notice n = s.notices.live(r.id(0));
            String type = r.s("reaction");
            if (n == null) return status(404, "no such notice");
            if (!n.reactionsEnabled || !s.canSee(r.user, s.boards.get(n.boardId))) return status(403, "reactions disabled");
            if (!REACTIONS.contains(type)) return status(400, "no such reaction");
            State.Response x = reaction(s, n.id, r.user.id);
            if (x != null && x.type.equals(type)) return ok();
            if (x == null) {
                x = s.reactions.add(s.new Response());
                x.target = n.id;
                x.userId = r.user.id;
            }
            x.type = type;
            x.touch();
            JsonObject meta = noticeMeta(s, r.user, n);
            meta.addProperty("reaction", type);
            s.notify(n.userId, r.user, "new_notice_reaction", "New reaction",
                    r.user.displayName() + " reacted with " + type + " to " + n.title, meta);
            return ok();
        });

        server.on("DELETE", "notices/{id}/reactions", r -> {
            State.Response x = reaction(s, r.id(0), r.user.id);
            if (x != null) x.delete();
            return ok();
        });

        server.on("GET", "notices/{id}/reactions/{type}/users", r -> ok(array(s.reactions.rows()
                .filter(x -> x.target == r.id(0) && x.type.equals(r.path[1])).map(x -> s.users.get(x.userId).card("userId")))));

        // ---- comments ----

        server.on("POST", "notices/{id}/comments", r -> {
            State.Notice n = s.notices.live(r.id(0));
            String content = r.s("content");
            if (n == null) return status(404, "no such notice");
            if (!n.commentsEnabled || !s.canSee(r.user, s.boards.get(n.boardId))) return status(403, "comments disabled");
            if (content == null || content.trim().isEmpty()) return status(400, "empty comment");
            State.Comment c = s.new Comment();
            c.noticeId = n.id;
            c.userId = r.user.id;
            c.content = content;
            s.comments.add(c);
            s.notify(n.userId, r.user, "new_notice_comment", "New comment",
                    r.user.displayName() + " commented on " + n.title, noticeMeta(s, r.user, n));
            return ok(o("id", c.id, "dateCreated", c.dateCreated));
        });

        server.on("GET", "notices/{id}/comments", r -> {
            State.Notice n = s.notices.live(r.id(0));
            if (n == null) return status(404, "no such notice");
            if (!s.canSee(r.user, s.boards.get(n.boardId))) return status(403, "follow this board first");
            long after = r.q("createdAfter", 0);
            return ok(array(page(s.comments.rows().filter(c -> c.noticeId == n.id && c.dateCreated > after)
                    .sorted(Comparator.comparingLong((State.Comment c) -> c.dateCreated).thenComparingLong(c -> c.id).reversed()), r)
                    .map(c -> {
                        State.User u = s.users.get(c.userId);
                        return o("id", c.id, "content", c.content, "dateCreated", c.dateCreated,
                                "likes_count", s.likes.rows().filter(l -> l.target == c.id).count(),
                                "liked_comment", like(s, c.id, r.user.id) != null, "userId", u.id,
                                "username", u.username, "firstName", u.firstName, "lastName", u.lastName,
                                "linkNormal", u.avatar().link("normal"), "linkSmall", u.avatar().link("small"));
                    })));
        });

        server.on("DELETE", "notices/comments/{id}", r -> {
            State.Comment c = s.comments.live(r.id(0));
            if (c == null) return status(404, "no such comment");
            State.Notice n = s.notices.get(c.noticeId);
            if (c.userId != r.user.id && !s.can(r.user, s.boards.get(n.boardId).orgId, "NOTICE_DELETE"))
                return status(403, "not allowed");
            c.delete();
            s.likes.rows().filter(l -> l.target == c.id).forEach(State.Row::delete);
            return ok();
        });

        server.on("POST", "notices/comments/{id}/like", r -> {
            State.Comment c = s.comments.live(r.id(0));
            if (c == null) return status(404, "no such comment");
            if (like(s, c.id, r.user.id) != null) return ok();
            State.Response l = s.likes.add(s.new Response());
            l.target = c.id;
            l.userId = r.user.id;
            l.type = "like";
            State.Notice n = s.notices.get(c.noticeId);
            s.notify(c.userId, r.user, "new_comment_like", "Comment liked",
                    r.user.displayName() + " liked your comment on " + n.title, noticeMeta(s, r.user, n));
            return ok();
        });

        server.on("DELETE", "notices/comments/{id}/unlike", r -> {
            State.Response l = like(s, r.id(0), r.user.id);
            if (l != null) l.delete();
            return ok();
        });

        server.on("GET", "notices/comments/{id}/like/users", r -> ok(array(s.likes.rows()
                .filter(l -> l.target == r.id(0)).map(l -> s.users.get(l.userId).card("userId")))));
    }

    /**
     * Posts a notice (with a file when given) and gives each accepted follower of its board a
     * notice item. Returns the error answer, the stored file, or the notice.
     */
    private static Object post(State s, Req r, Part file) {
        State.Board b = s.boards.live(number(r.s("boardId")));
        if (b == null) return errors(21);
        if (!s.can(r.user, b.orgId, "NOTICE_CREATE")) return errors(24);
        List<Integer> codes = new ArrayList<>();
        if (!length(r.s("title"), 3, 250)) codes.add(16);
        if (!length(r.s("content"), 10, 3000)) codes.add(17);
        if (file != null && file.bytes.length > 5 * 1024 * 1024) codes.add(18);
        if (!codes.isEmpty()) return errors(codes);
        State.Notice n = s.new Notice();
        n.boardId = b.id;
        n.userId = r.user.id;
        n.title = r.s("title").trim();
        n.content = r.s("content");
        n.reactionsEnabled = r.flag("reactionsEnabled");
        n.commentsEnabled = r.flag("commentsEnabled");
        n.hasAttachment = file != null;
        s.notices.add(n);
        s.acceptedFollowers(b.id).forEach(f -> {
            State.NoticeItem item = s.new NoticeItem();
            item.noticeId = n.id;
            item.userId = f.userId;
            s.noticeItems.add(item);
            // the poster has seen their own notice
            if (f.userId == n.userId) item.dateReceived = item.dateRead = item.dateCreated;
        });
        if (file == null) return n;
        State.Attachment a = s.new Attachment();
        a.noticeId = n.id;
        a.type = "file";
        s.attachments.add(a);
        State.FileRow f = s.new FileRow();
        f.attachmentId = a.id;
        f.fileName = file.fileName;
        f.bytes = file.bytes;
        String guess = URLConnection.guessContentTypeFromName(file.fileName);
        f.mimeType = file.type != null && !file.type.startsWith("multipart/") && !file.type.equals("application/octet-stream")
                ? file.type : guess != null ? guess : "application/octet-stream";
        return s.files.add(f);
    }

    private static JsonObject noticeMeta(State s, State.User actor, State.Notice n) {
        JsonObject meta = new JsonObject();
        s.addUser(meta, actor);
        s.addNotice(meta, n);
        return meta;
    }

    private static State.Response reaction(State s, long noticeId, long userId) {
        return s.reactions.rows().filter(x -> x.target == noticeId && x.userId == userId).findFirst().orElse(null);
    }

    private static State.Response like(State s, long commentId, long userId) {
        return s.likes.rows().filter(x -> x.target == commentId && x.userId == userId).findFirst().orElse(null);
    }
}
