package com.zalretia.server;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import static com.zalretia.server.StandInServer.o;

/**
 * Stand-in for the backend's database: every record the stand-in server keeps, in memory and empty
 * at start, plus the rules the answers are computed with (roles, who may see what, notifications).
 * Callers hold the lock on this object.
 */
class State {

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Every row keeps its three dates, so GET data can send what changed and what was deleted. */
    static abstract class Row {
        long id, dateCreated, dateUpdated, dateDeleted;

        boolean live() {
            return dateDeleted == 0;
        }

        void touch() {
            dateUpdated = now();
        }

        void delete() {
            dateDeleted = dateUpdated = now();
        }

        /** Adds the dates to a row built for GET data. */
        JsonObject dated(JsonObject o) {
            o.addProperty("dateCreated", dateCreated);
            o.addProperty("dateUpdated", dateUpdated);
            o.addProperty("dateDeleted", dateDeleted);
            return o;
        }

        /** The row as GET data sends it. */
        JsonObject sync() {
            return dated(o("id", id));
        }
    }

    static class Table<T extends Row> extends LinkedHashMap<Long, T> {
        private long next = 1;

        T add(T row) {
            row.id = next++;
            row.dateCreated = row.dateUpdated = now();
            put(row.id, row);
            return row;
        }

        /** The row if it exists and is not deleted, else null. */
        T live(long id) {
            T row = get(id);
            return row != null && row.live() ? row : null;
        }

        Stream<T> rows() {
            return values().stream().filter(Row::live);
        }
    }

    class User extends Row {
        long emailId, avatarId;
        String username, firstName, lastName, visibility, password, social;
        boolean active = true;

        JsonObject sync() {
            return dated(o("id", id, "emailId", emailId, "avatarId", avatarId, "username", username,
                    "firstName", firstName, "lastName", lastName, "visibility", visibility));
        }

        String displayName() {
            String full = ((firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName)).trim();
            return !full.isEmpty() ? full : username != null ? username : "User " + id;
        }

        Avatar avatar() {
            return avatars.get(avatarId);
        }

        /** The shape of users/search, reactors and likers. */
        JsonObject card(String idKey) {
            return o(idKey, id, "username", username, "firstName", firstName, "lastName", lastName,
                    "linkSmall", avatar().link("small"), "linkNormal", avatar().link("normal"));
        }
    }

    class Email extends Row {
        String email;
        boolean verified;
        Long dateVerified;

        JsonObject sync() {
            return dated(o("id", id, "email", email, "verified", verified ? 1 : 0, "dateVerified", dateVerified));
        }
    }

    class Avatar extends Row {
        byte[] image;
        String mimeType;

        /** The avatar's link at this server's address, null until an image is uploaded. */
        String link(String size) {
            return image == null ? null : base + "v0/avatars/" + id + "/" + size;
        }

        JsonObject sync() {
            return dated(o("id", id, "linkSmall", link("small"), "linkNormal", link("normal")));
        }
    }

    class Org extends Row {
        long avatarId, userId;
        String username, name, description, category;

        JsonObject sync() {
            return dated(o("id", id, "avatarId", avatarId, "userId", userId, "username", username, "name", name,
                    "description", description, "category", category));
        }

        Avatar avatar() {
            return avatars.get(avatarId);
        }
    }

    class Collab extends Row {
        long userId, orgId;
        String role;
        boolean active = true;

        JsonObject sync() {
            return dated(o("id", id, "userId", userId, "organizationId", orgId, "role", role, "active", active ? 1 : 0));
        }
    }

    class Board extends Row {
        long avatarId, orgId;
        String name, description, followRestriction, visibility;

        JsonObject sync() {
            return dated(o("id", id, "avatarId", avatarId, "organizationId", orgId, "name", name,
                    "description", description, "followRestriction", followRestriction, "visibility", visibility));
        }

        Avatar avatar() {
            return avatars.get(avatarId);
        }

        /** The shape of the board lists (organization boards, boards a user follows). */
        JsonObject card() {
            return o("id", id, "name", name, "description", description, "linkSmall", avatar().link("small"),
                    "followRestriction", followRestriction);
        }
    }

    class Follower extends Row {
        long userId, boardId;
        boolean accepted;
        Long dateAccepted;

        JsonObject sync() {
            return dated(o("id", id, "userId", userId, "boardId", boardId, "accepted", accepted ? 1 : 0,
                    "dateAccepted", dateAccepted));
        }

        /** The FollowerItem shape of the follow and board answers. */
        JsonObject item() {
            return o("id", id, "userId", userId, "boardId", boardId, "accepted", accepted,
                    "dateAccepted", dateAccepted, "dateCreated", dateCreated, "dateUpdated", dateUpdated);
        }
    }

    class Notice extends Row {
        long boardId, userId;
        String title, content;
        boolean hasAttachment, reactionsEnabled, commentsEnabled;

        JsonObject sync() {
            return dated(o("id", id, "boardId", boardId, "userId", userId, "title", title, "content", content,
                    "hasAttachment", hasAttachment ? 1 : 0, "reactionsEnabled", reactionsEnabled ? 1 : 0,
                    "commentsEnabled", commentsEnabled ? 1 : 0));
        }
    }

    class NoticeItem extends Row {
        long userId, noticeId;
        Long dateReceived, dateRead;

        JsonObject sync() {
            return dated(o("id", id, "userId", userId, "noticeId", noticeId, "isReceived", dateReceived != null ? 1 : 0,
                    "dateReceived", dateReceived, "isRead", dateRead != null ? 1 : 0, "dateRead", dateRead, "updated", 0));
        }
    }

    class Attachment extends Row {
        long noticeId;
        String type;

        JsonObject sync() {
            return dated(o("id", id, "noticeId", noticeId, "type", type));
        }
    }

    class FileRow extends Row {
        long attachmentId;
        String fileName, mimeType;
        byte[] bytes;

        JsonObject sync() {
            return dated(o("id", id, "attachmentId", attachmentId, "size", bytes.length, "fileName", fileName,
                    "mimeType", mimeType));
        }
    }

    class Comment extends Row {
        long noticeId, userId;
        String content;
    }

    /** A like of a comment (target = comment id) or a reaction to a notice (target = notice id). */
    class Response extends Row {
        long target, userId;
        String type;
    }

    class Notification extends Row {
        long userId;
        String title, content, type, meta;
        Long dateReceived, dateRead;

        JsonObject sync() {
            return dated(o("id", id, "userId", userId, "title", title, "content", content, "type", type, "meta", meta,
                    "isReceived", dateReceived != null ? 1 : 0, "dateReceived", dateReceived,
                    "isRead", dateRead != null ? 1 : 0, "dateRead", dateRead));
        }
    }

    /** Kept records with nothing to sync: feedback, push tokens. */
    class Note extends Row {
        long userId;
        JsonObject values;
    }

    /** This server's own address, for links: http://127.0.0.1:PORT/ */
    String base = "http://127.0.0.1:8000/";

    final Table<User> users = new Table<>();
    final Table<Email> emails = new Table<>();
    final Table<Avatar> avatars = new Table<>();
    final Table<Org> orgs = new Table<>();
    final Table<Collab> collabs = new Table<>();
    final Table<Board> boards = new Table<>();
    final Table<Follower> followers = new Table<>();
    final Table<Notice> notices = new Table<>();
    final Table<NoticeItem> noticeItems = new Table<>();
    final Table<Attachment> attachments = new Table<>();
    final Table<FileRow> files = new Table<>();
    final Table<Comment> comments = new Table<>();
    final Table<Response> likes = new Table<>();
    final Table<Response> reactions = new Table<>();
    final Table<Notification> notifications = new Table<>();
    final Table<Note> feedback = new Table<>();
    final Table<Note> pushTokens = new Table<>();
    /** API token → user id. */
    final Map<String, Long> tokens = new HashMap<>();

    Avatar newAvatar() {
        return avatars.add(new Avatar());
    }

    // ---- the app's roles (collaboration/Permissions.java), applied to the same requests ----

    private static final List<String> EDITOR = Arrays.asList("NOTICE_CREATE", "NOTICE_EDIT", "NOTICE_DELETE",
            "NOTICE_VIEW_ANALYTICS", "BOARD_VIEW_ANALYTICS", "BOARD_ACCEPT_REQUEST", "ORG_VIEW_ANALYTICS",
            "ORG_LIST_COLLABORATORS");
    private static final List<String> ADMIN = Arrays.asList("BOARD_CREATE", "BOARD_EDIT", "BOARD_DELETE", "ORG_EDIT",
            "ORG_MANAGE_EDITOR");
    private static final List<String> OWNER = Arrays.asList("ORG_MANAGE_BILLING", "ORG_MANAGE_OWNER",
            "ORG_MANAGE_ADMIN", "ORG_DELETE");

    /** Each role holds its own permissions and those of the roles below it. */
    static boolean grants(String role, String permission) {
        switch (role) {
            case "owner":
                if (OWNER.contains(permission)) return true;
            case "admin":
                if (ADMIN.contains(permission)) return true;
            case "editor":
                return EDITOR.contains(permission);
        }
        return false;
    }

    static boolean isRole(String role) {
        return "editor".equals(role) || "admin".equals(role) || "owner".equals(role);
    }

    Collab collab(long orgId, long userId) {
        return collabs.rows().filter(c -> c.orgId == orgId && c.userId == userId).findFirst().orElse(null);
    }

    /** An inactive collaborator holds no permission, as in the app's Roles.can. */
    boolean can(User user, long orgId, String permission) {
        Collab c = collab(orgId, user.id);
        return c != null && c.active && grants(c.role, permission);
    }

    Follower follower(long boardId, long userId) {
        return followers.rows().filter(f -> f.boardId == boardId && f.userId == userId).findFirst().orElse(null);
    }

    /** A private board's notices are for its accepted followers and its organization's collaborators. */
    boolean canSee(User user, Board board) {
        if (!"private".equals(board.visibility)) return true;
        Follower f = follower(board.id, user.id);
        Collab c = collab(board.orgId, user.id);
        return (f != null && f.accepted) || (c != null && c.active);
    }

    Stream<Follower> acceptedFollowers(long boardId) {
        return followers.rows().filter(f -> f.boardId == boardId && f.accepted);
    }

    Stream<Board> orgBoards(long orgId) {
        return boards.rows().filter(b -> b.orgId == orgId);
    }

    User userByName(String name) {
        if (name == null) return null;
        Email email = emails.rows().filter(e -> e.email.equalsIgnoreCase(name)).findFirst().orElse(null);
        return users.rows().filter(u -> name.equalsIgnoreCase(u.username) || (email != null && u.emailId == email.id))
                .findFirst().orElse(null);
    }

    Email email(String address) {
        return emails.rows().filter(e -> e.email.equalsIgnoreCase(address)).findFirst().orElse(null);
    }

    /** Users and organizations share one namespace of usernames. */
    boolean usernameTaken(String username) {
        return users.rows().anyMatch(u -> username.equalsIgnoreCase(u.username))
                || orgs.rows().anyMatch(o -> username.equalsIgnoreCase(o.username));
    }

    // ---- deletions cascade as in the app's controllers ----

    void deleteNotice(Notice n) {
        n.delete();
        noticeItems.rows().filter(i -> i.noticeId == n.id).forEach(Row::delete);
        attachments.rows().filter(a -> a.noticeId == n.id).forEach(a -> {
            a.delete();
            files.rows().filter(f -> f.attachmentId == a.id).forEach(Row::delete);
        });
    }

    void deleteBoard(Board b) {
        b.delete();
        notices.rows().filter(n -> n.boardId == b.id).forEach(this::deleteNotice);
        followers.rows().filter(f -> f.boardId == b.id).forEach(Row::delete);
    }

    void deleteOrg(Org org) {
        org.delete();
        orgBoards(org.id).forEach(this::deleteBoard);
        collabs.rows().filter(c -> c.orgId == org.id).forEach(Row::delete);
    }

    // ---- notifications, with the meta keys NotificationsParser reads ----

    void addUser(JsonObject meta, User u) {
        meta.addProperty("userId", u.id);
        meta.addProperty("userName", u.username);
        meta.addProperty("userLinkSmall", u.avatar().link("small"));
        meta.addProperty("userLinkNormal", u.avatar().link("normal"));
        meta.addProperty("userDisplayName", u.displayName());
    }

    void addBoard(JsonObject meta, Board b) {
        meta.addProperty("boardId", b.id);
        meta.addProperty("boardLinkSmall", b.avatar().link("small"));
        meta.addProperty("boardLinkNormal", b.avatar().link("normal"));
        meta.addProperty("boardDisplayName", b.name);
    }

    void addOrg(JsonObject meta, Org org) {
        meta.addProperty("orgId", org.id);
        meta.addProperty("orgLinkSmall", org.avatar().link("small"));
        meta.addProperty("orgLinkNormal", org.avatar().link("normal"));
        meta.addProperty("orgDisplayName", org.name);
        meta.addProperty("orgUsername", org.username);
    }

    void addNotice(JsonObject meta, Notice n) {
        meta.addProperty("noticeId", n.id);
        meta.addProperty("noticeDisplayName", n.title);
        meta.addProperty("boardId", n.boardId);
    }

    /** Adds a notification for someone other than the actor; content holds every clickable text verbatim. */
    void notify(long userId, User actor, String type, String title, String content, JsonObject meta) {
        if (actor != null && actor.id == userId) return;
        Notification n = new Notification();
        n.userId = userId;
        n.type = type;
        n.title = title;
        n.content = content;
        n.meta = meta.toString();
        notifications.add(n);
    }

    /** Notifies the active collaborators of a board's organization who may accept its followers. */
    void notifyBoardEditors(Board b, User actor, String type, String title, String content) {
        JsonObject meta = new JsonObject();
        addUser(meta, actor);
        addBoard(meta, b);
        collabs.rows().filter(c -> c.orgId == b.orgId && c.active && grants(c.role, "BOARD_ACCEPT_REQUEST"))
                .forEach(c -> notify(c.userId, actor, type, title, content, meta));
    }
}
