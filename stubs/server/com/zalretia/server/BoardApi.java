/*
 * Registers the board, follower and organization routes on the server, and every handler works on
 * the shared State held by the server. Board and organization creation and edits first look the
 * target row up, check the caller's right through State.can and turn field checks into numeric
 * error codes, and only then change rows. A new board makes its creator an accepted follower, and
 * a new organization makes its creator an owner collaborator. Follows, accepted requests and
 * collaborator changes call the State's notify methods so that the users affected get a
 * notification.
 */
package com.zalretia.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import static com.zalretia.server.AccountApi.length;
import static com.zalretia.server.StandInServer.*;

/**
 * Stand-in for the backend's board, follower and organization routes (BoardService,
 * FollowerService, OrganizationService), with the app's roles deciding who may do what.
 */
class BoardApi {

    static void routes(StandInServer server) {
        State s = server.state;

        // ---- boards ----

        server.on("GET", "boards/search", r -> {
            String q = r.query.getOrDefault("q", "").toLowerCase();
            return ok(array(page(s.boards.rows().filter(b -> b.name.toLowerCase().contains(q)), r)
                    .map(b -> o("id", b.id, "name", b.name, "linkNormal", b.avatar().link("normal"),
                            "linkSmall", b.avatar().link("small")))));
        });

        server.on("POST", "boards/new", r -> {
            State.Org org = s.orgs.live(number(r.s("org")));
            if (org == null) return errors(20);
            if (!s.can(r.user, org.id, "BOARD_CREATE")) return errors(24);
            List<Integer> codes = boardErrors(r);
            if (!codes.isEmpty()) return errors(codes);
            State.Board b = s.new Board();
            b.orgId = org.id;
            b.avatarId = s.newAvatar().id;
            setBoard(b, r);
            s.boards.add(b);
            State.Follower f = s.new Follower();
            f.boardId = b.id;
            f.userId = r.user.id;
            f.accepted = true;
            f.dateAccepted = b.dateCreated;
            s.followers.add(f);
            return ok(o("id", b.id, "dateCreated", b.dateCreated, "dateUpdated", b.dateUpdated,
                    "avatar", b.avatar().sync(), "follower_item", f.item()));
        });

        server.on("GET", "boards/{id}", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            State.Follower f = s.follower(b.id, r.user.id);
            return ok(o("id", b.id, "orgId", b.orgId, "name", b.name, "description", b.description,
                    "followRestriction", b.followRestriction, "visibility", b.visibility,
                    "dateCreated", b.dateCreated, "dateUpdated", b.dateUpdated, "avatar", b.avatar().sync(),
                    "follower_item", f == null ? null : f.item(), "noOfFollowers", s.acceptedFollowers(b.id).count()));
        });

        server.on("PUT", "board/{id}", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return errors(21);
            if (!s.can(r.user, b.orgId, "BOARD_EDIT")) return errors(24);
            List<Integer> codes = boardErrors(r);
            if (!codes.isEmpty()) return errors(codes);
            setBoard(b, r);
            b.touch();
            return ok(o("dateUpdated", b.dateUpdated));
        });

        server.on("DELETE", "boards/{id}", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            if (!s.can(r.user, b.orgId, "BOARD_DELETE")) return status(403, "not allowed");
            s.deleteBoard(b);
            return ok();
        });

        // ---- followers ----

        server.on("POST", "boards/{id}/follow", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            State.Follower f = s.follower(b.id, r.user.id);
            if (f != null) return ok(f.item());
            f = s.new Follower();
            f.boardId = b.id;
            f.userId = r.user.id;
            f.accepted = !"request".equals(b.followRestriction);
            s.followers.add(f);
            String name = r.user.displayName();
            if (f.accepted) {
                f.dateAccepted = f.dateCreated;
                s.notifyBoardEditors(b, r.user, "new_follower", "New follower", name + " started following " + b.name);
            } else {
                s.notifyBoardEditors(b, r.user, "new_board_request", "Follow request", name + " asked to follow " + b.name);
            }
            return ok(f.item());
        });

        server.on("DELETE", "follower/{boardId}/{userId}/unfollow", r -> {
            State.Follower f = s.follower(r.id(0), r.id(1));
            if (f == null) return status(404, "not following");
            if (f.userId != r.user.id && !s.can(r.user, s.boards.get(f.boardId).orgId, "BOARD_ACCEPT_REQUEST"))
                return status(403, "not allowed");
            f.delete();
            return ok();
        });

        server.on("GET", "board/{id}/followers", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            return ok(o("followers", array(s.acceptedFollowers(b.id).map(f -> s.users.get(f.userId))
                            .map(u -> o("userId", u.id, "username", u.username, "firstName", u.firstName,
                                    "lastName", u.lastName, "linkSmall", u.avatar().link("small")))),
                    "noOfRequests", requests(s, b.id).count()));
        });

        server.on("GET", "board/{id}/followers/count", r -> {
            State.Board b = s.boards.live(r.id(0));
            return b == null ? status(404, "no such board") : ok(o("noOfFollowers", s.acceptedFollowers(b.id).count()));
        });

        server.on("GET", "board/{id}/followers/requests", r -> {
            State.Board b = s.boards.live(r.id(0));
            if (b == null) return status(404, "no such board");
            if (!s.can(r.user, b.orgId, "BOARD_ACCEPT_REQUEST")) return status(403, "not allowed");
            return ok(array(requests(s, b.id).map(f -> {
                State.User u = s.users.get(f.userId);
                return o("id", f.id, "username", u.username, "firstName", u.firstName, "lastName", u.lastName,
                        "linkSmall", u.avatar().link("small"));
            })));
        });

        server.on("PUT", "follower/{followerId}/request/{action}", r -> {
            State.Follower f = s.followers.live(r.id(0));
            if (f == null) return status(404, "no such request");
            State.Board b = s.boards.get(f.boardId);
            if (!s.can(r.user, b.orgId, "BOARD_ACCEPT_REQUEST")) return status(403, "not allowed");
            if (f.accepted) return ok();
            if (r.path[1].equals("decline")) {
                f.delete();
            } else if (r.path[1].equals("accept")) {
                f.accepted = true;
                f.dateAccepted = State.now();
                f.touch();
                JsonObject meta = new JsonObject();
                s.addBoard(meta, b);
                s.notify(f.userId, r.user, "user_board_request_accepted", "Request accepted",
                        "Your request to follow " + b.name + " was accepted", meta);
            } else {
                return status(404, "no such action");
            }
            return ok();
        });

        // ---- organizations ----

        server.on("GET", "organizations/search", r -> {
            String q = r.query.getOrDefault("q", "").toLowerCase();
            return ok(array(page(s.orgs.rows().filter(org -> (org.name + " " + org.username).toLowerCase().contains(q)), r)
                    .map(org -> o("id", org.id, "username", org.username, "name", org.name,
                            "linkNormal", org.avatar().link("normal"), "linkSmall", org.avatar().link("small")))));
        });

        server.on("POST", "organizations/new", r -> {
            List<Integer> codes = AccountApi.usernameErrors(s, r.s("username"));
            codes.addAll(orgErrors(r));
            if (!codes.isEmpty()) return errors(codes);
            State.Org org = s.new Org();
            org.userId = r.user.id;
            org.username = r.s("username");
            org.avatarId = s.newAvatar().id;
            setOrg(org, r);
            s.orgs.add(org);
            State.Collab c = s.new Collab();
            c.orgId = org.id;
            c.userId = r.user.id;
            c.role = "owner";
            s.collabs.add(c);
            return ok(o("organization", o("id", org.id, "dateCreated", org.dateCreated, "dateUpdated", org.dateUpdated,
                    "avatar", org.avatar().sync()), "org_collaborator", o("id", c.id, "userId", c.userId,
                    "role", c.role, "active", c.active, "dateCreated", c.dateCreated, "dateUpdated", c.dateUpdated)));
        });

        server.on("PUT", "organizations/{id}", r -> {
            State.Org org = s.orgs.live(r.id(0));
            if (org == null) return errors(20);
            if (!s.can(r.user, org.id, "ORG_EDIT")) return errors(24);
            List<Integer> codes = orgErrors(r);
            if (!codes.isEmpty()) return errors(codes);
            setOrg(org, r);
            org.touch();
            return ok(o("dateUpdated", org.dateUpdated));
        });

        server.on("DELETE", "organizations/{id}", r -> {
            State.Org org = s.orgs.live(r.id(0));
            if (org == null) return errors(20);
            if (!s.can(r.user, org.id, "ORG_DELETE")) return errors(24);
            s.deleteOrg(org);
            return ok();
        });

        server.on("GET", "organizations/{id}/boards", r -> {
            State.Org org = s.orgs.live(r.id(0));
            return org == null ? status(404, "no such organization") : ok(array(s.orgBoards(org.id).map(State.Board::card)));
        });

        server.on("GET", "organizations/{id}/collaborators", r -> {
            State.Org org = s.orgs.live(r.id(0));
            if (org == null) return status(404, "no such organization");
            if (!s.can(r.user, org.id, "ORG_LIST_COLLABORATORS")) return status(403, "not allowed");
            return ok(array(s.collabs.rows().filter(c -> c.orgId == org.id).map(c -> {
                State.User u = s.users.get(c.userId);
                return o("id", c.id, "userId", u.id, "role", c.role, "active", c.active ? 1 : 0, "username", u.username,
                        "firstName", u.firstName, "lastName", u.lastName, "linkSmall", u.avatar().link("small"),
                        "linkNormal", u.avatar().link("normal"));
            })));
        });

        // One request adds a collaborator or changes one's role: the caller must manage both the
        // old and the new role (ORG_MANAGE_EDITOR/ADMIN/OWNER); the creator stays owner.
        server.on("POST", "organizations/{id}/collaborators", r -> {
            State.Org org = s.orgs.live(r.id(0));
            State.User u = s.users.live(number(r.s("newCollaboratorUserId")));
            String role = r.s("role");
            if (org == null || u == null || !u.active) return status(404, "no such organization or user");
            if (!State.isRole(role)) return errors(26);
            State.Collab c = s.collab(org.id, u.id);
            if (!manages(s, r.user, org.id, role) || (c != null && !manages(s, r.user, org.id, c.role))
                    || (u.id == org.userId && !"owner".equals(role))) return status(403, "not allowed");
            JsonObject meta = new JsonObject();
            s.addOrg(meta, org);
            meta.addProperty("role", role);
            if (c == null) {
                c = s.new Collab();
                c.orgId = org.id;
                c.userId = u.id;
                c.role = role;
                s.collabs.add(c);
                s.addUser(meta, r.user);
                s.notify(u.id, r.user, "added_to_org", "Added to organization",
                        r.user.displayName() + " added you to " + org.name + " as " + role, meta);
            } else if (!c.role.equals(role)) {
                c.role = role;
                c.touch();
                s.notify(u.id, r.user, "user_org_role_changed", "Role changed",
                        "Your role in " + org.name + " is now " + role, meta);
            }
            return ok();
        });

        for (String action : Arrays.asList("activate", "deactivate")) {
            server.on("PUT", "organizations/{id}/collaborators/{userId}/" + action, r -> {
                State.Org org = s.orgs.live(r.id(0));
                State.Collab c = org == null ? null : s.collab(org.id, r.id(1));
                if (c == null) return status(404, "no such collaborator");
                boolean active = action.equals("activate");
                if (!manages(s, r.user, org.id, c.role) || (!active && c.userId == org.userId))
                    return status(403, "not allowed");
                if (c.active != active) {
                    c.active = active;
                    c.touch();
                    JsonObject meta = new JsonObject();
                    s.addOrg(meta, org);
                    s.notify(c.userId, r.user, "user_collaborator_status", "Collaborator status",
                            "You were " + action + "d as a collaborator of " + org.name, meta);
                }
                return ok();
            });
        }
    }

    private static boolean manages(State s, State.User user, long orgId, String role) {
        return s.can(user, orgId, "ORG_MANAGE_" + role.toUpperCase());
    }

    private static Stream<State.Follower> requests(State s, long boardId) {
        return s.followers.rows().filter(f -> f.boardId == boardId && !f.accepted);
    }

    /** start and limit page a list; limit 0 means no limit. */
    static <T> Stream<T> page(Stream<T> items, Req r) {
        items = items.skip(Math.max(0, r.q("start", 0)));
        long limit = r.q("limit", 0);
        return limit > 0 ? items.limit(limit) : items;
    }

    static long number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static List<Integer> boardErrors(Req r) {
        List<Integer> codes = new ArrayList<>();
        if (!length(r.s("name"), 3, 100)) codes.add(13);
        if (!length(r.s("description"), 10, 250)) codes.add(14);
        if (!Arrays.asList("public", "request").contains(r.s("followRestriction"))) codes.add(15);
        if (!Arrays.asList("public", "private").contains(r.s("visibility"))) codes.add(9);
        return codes;
    }

    private static void setBoard(State.Board b, Req r) {
        b.name = r.s("name").trim();
        b.description = r.s("description").trim();
        b.followRestriction = r.s("followRestriction");
        b.visibility = r.s("visibility");
    }

    private static List<Integer> orgErrors(Req r) {
        List<Integer> codes = new ArrayList<>();
        if (!length(r.s("name"), 3, 100)) codes.add(10);
        if (!length(r.s("description"), 10, 250)) codes.add(11);
        if (!length(r.s("category"), 1, 100)) codes.add(12);
        return codes;
    }

    private static void setOrg(State.Org org, Req r) {
        org.name = r.s("name").trim();
        org.description = r.s("description").trim();
        org.category = r.s("category").trim();
    }
}
