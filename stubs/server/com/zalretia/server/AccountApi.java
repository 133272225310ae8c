/*
 * Registers the account routes on the server object; each handler reads the request and the shared
 * State and returns an ok, error-code or status answer. Sign-up and username changes collect
 * numbered codes (1 to 3 for the username, 4 and 5 for the email, 6 for the password) and answer
 * with the whole list. Password and social login both store a random UUID token in State.tokens,
 * mapped to the user id; logout and deactivation remove tokens from that map. Social login turns a
 * token that is not an email address into a fixed address derived from provider and token, so
 * repeating it finds the same user.
 */
package com.zalretia.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import static com.zalretia.server.StandInServer.*;

/**
 * Stand-in for the backend's account routes (UserService, AvatarService, FeedbackService,
 * PushService): sign-up, log in (password and social), profile, search, avatars, feedback, push.
 */
class AccountApi {

    static final Pattern USERNAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_.-]{2,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    static void routes(StandInServer server) {
        State s = server.state;

        server.on("POST", "users/new", true, r -> {
            String username = r.s("username"), address = r.s("email"), password = r.s("password");
            List<Integer> codes = usernameErrors(s, username);
            if (address == null || !EMAIL.matcher(address).matches()) codes.add(4);
            else if (s.email(address) != null) codes.add(5);
            if (password == null || password.length() < 6) codes.add(6);
            if (!codes.isEmpty()) return errors(codes);
            State.User u = newUser(s, username, address, false);
            u.password = password;
            return ok(auth(s, u));
        });

        server.on("GET", "users/username/exists", true,
                r -> ok(o("message", s.usernameTaken(String.valueOf(r.query.get("u"))) ? 1 : 0)));

        server.on("GET", "email/exists", true,
                r -> ok(o("message", s.email(String.valueOf(r.query.get("e"))) != null ? 1 : 0)));

        server.on("PUT", "login", true, r -> {
            State.User u = s.userByName(r.s("username"));
            if (u == null || !u.active || u.password == null || !u.password.equals(r.s("password")))
                return status(401, "wrong username or password");
            return ok(auth(s, u));
        });

        // The provider's token stands for one identity: a token that is an email address is that
        // identity's email, any other token gets a stable email derived from provider and token.
        server.on("POST", "sociallogin", true, r -> {
            String provider = String.valueOf(r.s("providerName")).replaceAll("\\W", "").toLowerCase();
            String token = r.s("accessToken");
            if (token == null || token.trim().isEmpty()) return new Res(400, o("code", 25));
            String address = EMAIL.matcher(token).matches() ? token : provider + "-"
                    + UUID.nameUUIDFromBytes((provider + ":" + token).getBytes(StandardCharsets.UTF_8)).toString().substring(0, 8)
                    + "@" + provider + ".example";
            State.Email email = s.email(address);
            State.User u = email == null ? newUser(s, null, address, true)
                    : s.users.rows().filter(x -> x.emailId == email.id).findFirst().orElse(null);
            if (u == null || u.password != null) return new Res(400, o("code", 5));
            if (!u.active) return new Res(400, o("code", 28));
            return ok(auth(s, u));
        });

        server.on("PUT", "logout", r -> {
            s.tokens.remove(r.token);
            return ok(o("message", "logged out"));
        });

        server.on("PUT", "user/deactivate", r -> {
            r.user.active = false;
            r.user.touch();
            s.tokens.values().removeIf(id -> id == r.user.id);
            return ok(o("message", "account deactivated"));
        });

        server.on("POST", "users/forgotpassword", true, r -> {
            State.User u = s.userByName(r.s("username"));
            return u == null || !u.active ? status(404, "not found") : ok(o("message", "reset link sent"));
        });

        server.on("PUT", "users/username", r -> {
            String username = r.s("username");
            if (username != null && username.equalsIgnoreCase(r.user.username)) return ok();
            List<Integer> codes = usernameErrors(s, username);
            if (!codes.isEmpty()) return errors(codes);
            r.user.username = username;
            r.user.touch();
            return ok();
        });

        server.on("PUT", "user/edit", r -> {
            String first = r.s("firstName"), last = r.s("lastName"), visibility = r.s("visibility");
            List<Integer> codes = new ArrayList<>();
            if (first != null && !first.isEmpty() && !length(first, 3, 50)) codes.add(7);
            if (last != null && !last.isEmpty() && !length(last, 3, 50)) codes.add(8);
            if (!"public".equals(visibility) && !"private".equals(visibility)) codes.add(9);
            if (!codes.isEmpty()) return errors(codes);
            r.user.firstName = first;
            r.user.lastName = last;
            r.user.visibility = visibility;
            r.user.touch();
            return ok(o("dateUpdated", r.user.dateUpdated));
        });

        server.on("GET", "users/search", r -> {
            String q = r.query.getOrDefault("q", "").toLowerCase();
            return ok(array(s.users.rows().filter(u -> u.active && (u.displayName() + " " + u.username).toLowerCase().contains(q))
                    .map(u -> u.card("id"))));
        });

        server.on("GET", "users/{id}/organizations", r -> {
            State.User u = s.users.live(r.id(0));
            if (u == null) return status(404, "no such user");
            if (u.id != r.user.id && "private".equals(u.visibility)) return status(403, "private profile");
            return ok(array(s.collabs.rows().filter(c -> c.userId == u.id && c.active)
                    .map(c -> s.orgs.live(c.orgId)).filter(org -> org != null)
                    .map(org -> o("id", org.id, "username", org.username, "name", org.name,
                            "linkSmall", org.avatar().link("small"), "linkNormal", org.avatar().link("normal")))));
        });

        server.on("GET", "boards/{userId}/following", r -> {
            State.User u = s.users.live(r.id(0));
            if (u == null) return status(404, "no such user");
            if (u.id != r.user.id && "private".equals(u.visibility)) return status(403, "private profile");
            return ok(array(s.followers.rows().filter(f -> f.userId == u.id && f.accepted)
                    .map(f -> s.boards.live(f.boardId)).filter(b -> b != null).map(State.Board::card)));
        });

        server.on("POST", "feedback", r -> {
            State.Note note = s.new Note();
            note.userId = r.user.id;
            note.values = r.body;
            s.feedback.add(note);
            return ok();
        });

        server.on("PUT", "push/token", r -> {
            State.Note note = s.pushTokens.rows().filter(n -> n.userId == r.user.id).findFirst()
                    .orElseGet(() -> s.pushTokens.add(s.new Note()));
            note.userId = r.user.id;
            note.values = o("token", r.s("token"));
            note.touch();
            return ok();
        });

        server.on("POST", "avatar/{avatarId}", r -> {
            State.Avatar a = s.avatars.live(r.id(0));
            Part image = r.parts.get("avatar");
            if (a == null) return status(404, "no such avatar");
            if (image == null || image.bytes.length == 0) return status(400, "no image");
            if (!mayChange(s, r, a.id)) return status(403, "not allowed");
            a.image = image.bytes;
            a.mimeType = image.type != null && image.type.startsWith("image/") ? image.type : "image/jpeg";
            a.touch();
            return ok(o("avatar", a.sync()));
        });

        server.on("GET", "avatars/{id}/{size}", true, r -> {
            State.Avatar a = s.avatars.get(r.id(0));
            if (a == null || a.image == null) return status(404, "no image");
            return new Res(200, a.mimeType, a.image);
        });
    }

    /** The user's own avatar, or that of an organization or board the user may edit. */
    private static boolean mayChange(State s, Req r, long avatarId) {
        long id = Long.parseLong(String.valueOf(r.s("id")).trim());
        switch (String.valueOf(r.s("type")).trim()) {
            case "user":
                return id == r.user.id && r.user.avatarId == avatarId;
            case "org":
                State.Org org = s.orgs.live(id);
                return org != null && org.avatarId == avatarId && s.can(r.user, org.id, "ORG_EDIT");
            case "board":
                State.Board b = s.boards.live(id);
                return b != null && b.avatarId == avatarId && s.can(r.user, b.orgId, "BOARD_EDIT");
        }
        return false;
    }

    static List<Integer> usernameErrors(State s, String username) {
        List<Integer> codes = new ArrayList<>();
        if (username == null || username.isEmpty()) codes.add(1);
        else if (!USERNAME.matcher(username).matches()) codes.add(2);
        else if (s.usernameTaken(username)) codes.add(3);
        return codes;
    }

    static boolean length(String text, int min, int max) {
        return text != null && text.trim().length() >= min && text.trim().length() <= max;
    }

    private static State.User newUser(State s, String username, String address, boolean verified) {
        State.Email email = s.new Email();
        email.email = address;
        email.verified = verified;
        email.dateVerified = verified ? State.now() : null;
        s.emails.add(email);
        State.User u = s.new User();
        u.username = username;
        u.emailId = email.id;
        u.avatarId = s.newAvatar().id;
        u.visibility = "public";
        return s.users.add(u);
    }

    /** The login answer: a new API token and the user with its email and avatar. */
    private static JsonObject auth(State s, State.User u) {
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, u.id);
        State.Email e = s.emails.get(u.emailId);
        return o("X-API-TOKEN", token, "user", o("id", u.id, "username", u.username, "firstName", u.firstName,
                "lastName", u.lastName, "visibility", u.visibility, "dateCreated", u.dateCreated,
                "dateUpdated", u.dateUpdated, "email", o("id", e.id, "email", e.email, "verified", e.verified,
                        "dateVerified", e.dateVerified, "dateCreated", e.dateCreated, "dateUpdated", e.dateUpdated),
                "avatar", u.avatar().sync()));
    }
}
