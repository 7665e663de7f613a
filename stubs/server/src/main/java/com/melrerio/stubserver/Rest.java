// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Rest: the REST API (Retrofit interfaces ServiceCalls on /v1.1/api, ServiceCalls2 on /v1.2/api, and the direct
// link-preview call), one handler per method that has a caller in the app. Views live in Views.
package com.melrerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.stubserver.Store.Album;
import com.melrerio.stubserver.Store.Comment;
import com.melrerio.stubserver.Store.Contact;
import com.melrerio.stubserver.Store.Mail;
import com.melrerio.stubserver.Store.Obj;
import com.melrerio.stubserver.Store.Photo;
import com.melrerio.stubserver.Store.Post;
import com.melrerio.stubserver.Store.User;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.melrerio.stubserver.Store.*;
import static com.melrerio.stubserver.Views.*;

/**
 * Every API route is a lower-cased "VERB path" key in routes, filled once by the static block
 * below. handle finds the handler for a request, builds a Call that parses the body and resolves
 * the caller's ticket, runs the handler while holding LOCK, and turns its result or exception into
 * the HTTP reply.
 */
final class Rest {
    /** One call: the request, its JSON body, and the user of its ticket. */
    static final class Call {
        /**
         * user stays null when no ticket resolves; handlers that need a caller go through me(),
         * and a few read user directly to allow anonymous calls.
         */
        final Http.Req r; final JsonElement body; final User user;
        /**
         * The ticket is looked for in this order: each comma-separated part of every Authorization
         * header, then the query's ticket, then a ticket field of a JSON body, then a form ticket.
         * The first user found wins.
         */
        Call(Http.Req r) {
            this.r = r;
            String type = r.header("Content-Type");
            // A body counts as JSON when Content-Type mentions json or its first byte is '{' or
            // '['. Any other body, a form such as "a=1&b=2" for example, leaves an empty object,
            // so J.s lookups on it give "".
            this.body = type.contains("json") || (r.body.length > 0 && (r.body[0] == '{' || r.body[0] == '[')) ? J.parse(r.body) : new JsonObject();
            User u = null;
            // byTicket is only called while no user has been found yet, so a later header part can
            // never replace an earlier match.
            for (String h : r.headerAll("Authorization")) for (String part : h.split(",")) {
                String t = part.trim();
                // The "Basic " prefix is matched without regard to case and stripped, so "basic
                // abc" and a bare "abc" both look up the ticket "abc".
                if (t.regionMatches(true, 0, "Basic ", 0, 6)) t = t.substring(6).trim();
                if (u == null) u = byTicket(t);
            }
            if (u == null) u = byTicket(r.q("ticket"));
            if (u == null) u = byTicket(J.s(body, "ticket"));
            if (u == null && !r.form("ticket").isEmpty()) u = byTicket(r.form("ticket"));
            this.user = u;
        }
        /** Query value, else body field (JSON or form); "" when absent. */
        String q(String k) {
            // The query wins over the body, and a form field is read only when Content-Type says
            // x-www-form-urlencoded.
            String v = r.q(k);
            if (v.isEmpty()) v = J.s(body, k);
            if (v.isEmpty() && r.header("Content-Type").contains("x-www-form-urlencoded")) v = r.form(k);
            // The literal text "null" counts as absent, so i() and b() fall back to their defaults
            // for it.
            return v == null || v.equals("null") ? "" : v;
        }
        /**
         * J.toInt truncates decimals and falls back on bad text: "2.9" gives 2, "abc" gives def.
         */
        int i(String k, int def) { return J.toInt(q(k), def); }
        boolean b(String k) { return "true".equalsIgnoreCase(q(k)); }
        /**
         * The thrown Unauthorized is caught in handle and becomes a 401, so a handler can just
         * call me() first.
         */
        User me() { if (user == null) throw new Unauthorized(); return user; }
        /**
         * A JSON array or null body gives a fresh empty object here, and writes to that object are
         * lost.
         */
        JsonObject obj() { return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(); }
    }

    /**
     * handle maps it to a 401 with a fixed message.
     */
    static final class Unauthorized extends RuntimeException { }

    /**
     * handle maps it to a 404 that carries this message.
     */
    static final class NotFound extends RuntimeException { NotFound(String m) { super(m); } }

    /**
     * A handler's result is serialized by handle: null becomes an empty body, Raw is sent as it
     * stands, and anything else goes through J.GSON.
     */
    interface H { Object on(Call c) throws Exception; }

    /**
     * Keys are lower-cased both here and at lookup, so routes match without regard to case, e.g.
     * "get /WALL/GetListPosts_1_5" finds "GET /wall/GetListPosts_1_5".
     */
    static final Map<String, H> routes = new HashMap<>();

    /**
     * Registering an equal key again replaces the earlier handler.
     */
    static void on(String verbAndPath, H h) { routes.put(verbAndPath.toLowerCase(), h); }

    static Http.Res handle(Http.Req r) {
        // Exactly one trailing slash is dropped, so "/wall/Posting/" routes like "/wall/Posting".
        String path = r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        H h = routes.get((r.method + " " + path).toLowerCase());
        // An unknown route answers 404 before the lock is taken.
        if (h == null) return Http.Res.status(404, "No such API method: " + r.method + " " + path);
        // Every handler runs while holding LOCK, so two API calls never run their handlers at the
        // same time and each one sees a consistent store.
        synchronized (LOCK) {
            try {
                Object out = h.on(new Call(r));
                // Handlers that return null answer 200 with an empty JSON body.
                if (out == null) return Http.Res.json("");
                return Http.Res.json(out instanceof Raw ? ((Raw) out).json : J.GSON.toJson(out));
            } catch (Unauthorized e) {
                return Http.Res.status(401, "Authorization has been denied for this request.");
            } catch (NotFound e) {
                return Http.Res.status(404, e.getMessage());
            }  catch (Exception e) {
                e.printStackTrace();
                return Http.Res.status(500, String.valueOf(e));
            }
        }
    }

    /** Already serialized JSON. */
    static final class Raw { final String json; Raw(String json) { this.json = json; } }

    /**
     * Pages are 1-based, and a page or size below 1 counts as 1. With 25 items and size 10, page 3
     * gives items 21–25, and page 4 starts at min(25, 30) = 25 and gives an empty list. The result
     * is a new list, so callers may reverse it.
     */
    static <T> List<T> page(List<T> l, int page, int size) {
        page = Math.max(1, page); size = Math.max(1, size);
        int from = Math.min(l.size(), (page - 1) * size);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    /**
     * This is a case-insensitive substring test on the trimmed filter: a blank filter matches
     * everything, null texts are skipped, and "ann " matches "Joanna".
     */
    static boolean matches(String filter, String... texts) {
        if (filter == null || filter.isBlank()) return true;
        String f = filter.toLowerCase().trim();
        for (String t : texts) if (t != null && t.toLowerCase().contains(f)) return true;
        return false;
    }

    /**
     * Returns a new list in the iteration order of items.
     */
    static <T> List<T> filter(Iterable<T> items, Predicate<T> p) {
        List<T> l = new ArrayList<>();
        for (T t : items) if (p.test(t)) l.add(t);
        return l;
    }

    static {
        // The registration order matters only where two groups register the same key, and then the
        // later one replaces the earlier.
        account();
        wall();
        comments();
        people();
        RestObjects.register();
    }

    // ================================================================ account, login, onboarding

    static JsonObject loginResult(User u, String status, int code, String message) {
        // The key "firtsTimeLogin" is kept as spelled. Error results with a user, such as an
        // unactivated account, still carry its e-mail and flags but no ticket.
        JsonObject login = J.o("status", status, "errorCode", code, "message", message, "Email", u == null ? "" : u.email,
                "isApproved", u != null && u.approved, "firtsTimeLogin", u != null && u.firstLogin, "Social", u != null && u.social,
                "idUser", u == null ? null : u.id, "userId", u == null ? null : u.guid, "ASPXAUTH", "");
        JsonObject out = J.o("login", login);
        // Only a successful result mints a ticket into ASPXAUTH, adds the user's userLPData and
        // resets the failed sign-in counter.
        if (u != null && status.equals("ok")) {
            login.addProperty("ASPXAUTH", newTicket(u));
            out.add("userLPData", lpData(u, USER, u.id));
            u.failed = 0;
        }
        return out;
    }

    /**
     * The checks run in a fixed order: unknown e-mail, active lock, wrong password, unactivated
     * account, then success.
     */
    static JsonObject login(String email, String password) {
        User u = byEmail(email);
        long now = System.currentTimeMillis();
        if (u == null) return loginResult(null, "error", 1, "Invalid username and/or password!");
        // While locked, even a correct password gets code 11, and wrong passwords do not add to
        // the count.
        if (u.lockedUntil > now) return loginResult(null, "error", 11, "Your account is locked after too many failed sign-ins.");
        if (!u.password.equals(password)) {
            // The fifth consecutive wrong password locks the account for 30 × 60000 = 1,800,000 ms
            // and resets the count, and this attempt already reports code 11. At failed = 4, one
            // more miss makes 5 and locks.
            if (++u.failed >= 5) { u.lockedUntil = now + 30 * 60000L; u.failed = 0;
                return loginResult(null, "error", 11, "Your account is locked after too many failed sign-ins."); }
            return loginResult(null, "error", 1, "Invalid username and/or password!");
        }
        // A correct password on an unactivated account gets code 2 with the user's details but no
        // ticket.
        if (!u.approved) return loginResult(u, "error", 2, "Your account is not activated yet.");
        return loginResult(u, "ok", 0, "");
    }

    /** Social sign-in: finds or creates the account of a provider identity (first login asks for a password). */
    static JsonObject social(String provider, String key, String email, String first, String last) {
        // A blank provider key is refused before any lookup.
        if (key.isBlank()) return loginResult(null, "error", 3, "The " + provider + " sign-in could not be verified.");
        // An existing account is found first by e-mail, then by the code "provider:key". The loop
        // has no break, so the last user with that code wins.
        User u = email.isBlank() ? null : byEmail(email);
        if (u == null) for (User x : users.values()) if ((provider + ":" + key).equals(x.code)) u = x;
        boolean created = false;
        if (u == null) {
            // The made-up address is the lower-cased provider, a dot, the absolute hash of the
            // key, and "@users.invalid". Missing names become the provider name and "User".
            u = newUser(first.isBlank() ? provider : first, last.isBlank() ? "User" : last,
                    email.isBlank() ? provider.toLowerCase() + "." + Math.abs(key.hashCode()) + "@users.invalid" : email, "");
            u.approved = true; u.social = true; u.firstLogin = true; u.skipGuides = false; u.code = provider + ":" + key; created = true;
        }
        // The result is built before firstLogin is recomputed, so a just-created account reports
        // firstLogin true, and an existing one reports its stored flag and then has it cleared.
        JsonObject res = loginResult(u, "ok", 0, "");
        u.firstLogin = created && u.password.isEmpty();
        return res;
    }

    /** The provider's id of the user a social access token was issued to: the token's part after its last dot. */
    static String subject(String token) { return token.substring(token.lastIndexOf('.') + 1); }

    /**
     * The id comes from next() and the guid is random. The user is stored in users at once, with
     * approval, gender and flags left at their defaults.
     */
    static User newUser(String first, String last, String email, String password) {
        User u = new User();
        u.id = next(); u.guid = J.guid(); u.first = first; u.last = last; u.email = email; u.password = password;
        u.picture = ""; u.skipGuides = false;
        users.put(u.id, u);
        return u;
    }

    static void account() {
        on("POST /login/Signin_1_1", c -> { // a form body: the password is never read from the URL
            // Any request flagged social is refused with the ordinary code 1.
            if (c.b("social")) return loginResult(null, "error", 1, "Invalid username and/or password!");
            return login(c.q("username"), c.r.form("password"));
        });
        // Only the query's ticket is read here, not the headers or body that Call also checks.
        on("GET /login/LoginFromToken", c -> {
            User u = byTicket(c.r.q("ticket"));
            return u == null ? loginResult(null, "error", 4, "The sign-in link is not valid any more.") : loginResult(u, "ok", 0, "");
        });
        // subject keeps the part after the last dot: "abc.123" gives "123", and a token without a
        // dot is kept whole because lastIndexOf gives -1.
        on("GET /login/GetLoginWithFacebook_1_1", c -> social("Facebook", subject(c.q("accessToken")), "", "", ""));
        on("POST /login/PostLoginWithGoogleP_1_1", c -> {
            // elements is a JSON document carried as one parameter. The provider key is the
            // person's id, or the e-mail when the id is empty.
            JsonElement el = J.parse(c.q("elements"));
            JsonElement person = el.isJsonObject() ? el.getAsJsonObject().get("resPersonalInfo") : null;
            JsonElement name = person != null && person.isJsonObject() ? person.getAsJsonObject().get("name") : null;
            String email = el.isJsonObject() ? J.s(el.getAsJsonObject().get("resEmailInfo"), "email") : "";
            return social("Google", J.s(person, "id").isEmpty() ? email : J.s(person, "id"), email,
                    J.s(name, "givenName").isEmpty() ? J.s(person, "displayName") : J.s(name, "givenName"), J.s(name, "familyName"));
        });
        // Only the text before the first '&' of liUrl is used, and then its part after the last
        // dot.
        on("GET /login/GetLoginWithLinkedIn_1_1", c -> social("LinkedIn", subject(c.q("liUrl").split("&")[0]), "", "", ""));
        on("POST /login/GetNewUser", c -> { // the password only from the form body
            String email = c.q("email").trim();
            // These error branches return the inner login object, not the wrapper with "login"
            // that the sign-in routes return.
            if (email.isEmpty() || !email.contains("@")) return loginResult(null, "error", 5, "Please provide a valid e-mail address.").get("login");
            if (byEmail(email) != null) return loginResult(null, "error", 6, "An account with this e-mail address already exists.").get("login");
            if (c.r.form("password").length() < 6) return loginResult(null, "error", 7, "Password should be 6 or more characters").get("login");
            User u = newUser(c.q("firstname"), c.q("lastname"), email, c.r.form("password"));
            // The activation code is the first 8 characters of a random GUID, and it is checked by
            // ValidateUserAccount.
            u.gender = c.i("gender", 1); u.approved = false; u.code = J.guid().substring(0, 8);
            mail(email, "Activate your account: https://www.confera.example/validateemail?e=" + email + "&c=" + u.code);
            JsonObject l = loginResult(u, "ok", 0, "Account created, check your e-mail to activate it").getAsJsonObject("login");
            // loginResult already minted a ticket for the new account because its status is "ok".
            // Blanking ASPXAUTH keeps that ticket from the unactivated account.
            l.addProperty("ASPXAUTH", "");
            return l;
        });
        on("GET /login/GetApprovementForUser", c -> { User u = byEmail(c.q("username")); return u != null && u.approved; });
        // Only an existing, unactivated account gets a mail. An existing code is reused, so
        // earlier links keep working.
        on("POST /account/activationemail", c -> {
            User u = byEmail(c.q("email"));
            if (u == null || u.approved) return J.o("HasSucceed", false);
            if (u.code == null) u.code = J.guid().substring(0, 8);
            mail(u.email, "Activate your account: https://www.confera.example/validateemail?e=" + u.email + "&c=" + u.code);
            return J.o("HasSucceed", true);
        });
        on("GET /login/ValidateUserAccount", c -> {
            User u = byEmail(c.q("userEmailQS"));
            // An already activated account passes whatever code is sent. Otherwise the code must
            // equal the stored one, and success activates the account and signs it in.
            if (u == null || (!u.approved && !c.q("code").equals(u.code))) return loginResult(null, "error", 8, "The activation link is not valid.");
            u.approved = true;
            return loginResult(u, "ok", 0, "");
        });
        on("GET /login/GetForgottenPassword", c -> {
            User u = byEmail(c.q("userEmail"));
            // An unknown e-mail answers false and sends no mail.
            if (u == null) return false;
            u.reset = J.guid().substring(0, 8);
            mail(u.email, "Reset your password with the code " + u.reset);
            return true;
        });
        on("POST /login/PostChangePassword", c -> {
            User u = c.me();
            // The old password must match and the new one must have at least 6 characters. Either
            // failure answers Value false and changes nothing.
            if (!u.password.equals(c.q("oldPassword")) || c.q("newPassword").length() < 6) return J.o("Value", false);
            u.password = c.q("newPassword"); u.firstLogin = false;
            return J.o("Value", true);
        });
        on("POST /account/password", c -> {
            User u = c.me();
            // Only the length of the new password is checked here, with no old password asked.
            if (c.q("NewPassword").length() < 6) return J.o("HasSucceed", false);
            u.password = c.q("NewPassword"); u.firstLogin = false;
            return J.o("HasSucceed", true);
        });
        on("POST /Users/UserGuideMobileSkip", c -> { c.me().skipGuides = c.b("skip"); return true; });
        on("GET /common/GetTimeDiff", c -> {
            long client = System.currentTimeMillis();
            // clientTime is tried with a month-name pattern and then a numeric one, both with an
            // RFC 822 zone. When neither parses, client stays at the server's time and the answer
            // is "0".
            for (String p : new String[]{"yyyy-MMM-dd HH:mm:ssZ", "yyyy-MM-dd HH:mm:ssZ"}) {
                try { client = new SimpleDateFormat(p, Locale.US).parse(c.q("clientTime")).getTime(); break; } catch (Exception ignored) { }
            }
            // The answer is the server's time minus the client's, in seconds rounded and sent as a
            // string: a client 90.4 s behind gets "90".
            return "" + Math.round((System.currentTimeMillis() - client) / 1000.0);
        });
        on("GET /messages/GetDateTimeUtc", c -> J.iso(System.currentTimeMillis()));
        on("POST /notifications/PostRegisterDevice", c -> {
            // The stored record is a copy of the body stamped with the caller's id, or 0 without a
            // ticket. A later registration under the same id replaces it.
            JsonObject d = c.obj().deepCopy();
            d.addProperty("userId", c.user == null ? 0 : c.user.id);
            devices.put(J.s(d, "deviceId").isEmpty() ? J.s(d, "uniqueDeviceId") : J.s(d, "deviceId"), d); // by GCM registration id
            // An inactive device is still stored; isActive only changes the message.
            return J.b(d, "isActive") ? "Device registered" : "Device unregistered";
        });
        on("POST /common/InsertFeedbackReport", c -> {
            JsonObject d = c.obj().deepCopy();
            d.addProperty("reportedBy", c.me().id);
            reports.add(d);
            return J.o("Value", "Thank you, your report was received");
        });
        on("POST /common/PostSSToken", c -> {
            User me = c.me();
            // The network number is stored only when token1 is present and typeOfLinkAccount is
            // positive. crossPost later reads the numbers 1, 2 and 3 from me.linked.
            boolean ok = !c.q("token1").isEmpty() && c.i("typeOfLinkAccount", 0) > 0;
            if (ok) me.linked.add(c.i("typeOfLinkAccount", 0));
            return ok;
        });
    }

    // ================================================================ wall, posts, sharing

    /** Who sees a post by its visibility: 1 everyone, 4 only the poster and the admins of its page or wall, 5 the author's followers,
     *  6 the author company's employees, 7 the event's attendants, 8 the group's members, else (2) the poster's connections. */
    static boolean canSee(User me, Post p) {
        // A deleted post, or one hidden for this user, is invisible to everyone it applies to, its
        // author included.
        if (p.deleted || p.hiddenFor.contains(me.id)) return false;
        if (p.visibility == 1) return true;
        // && binds tighter than ||: the poster sees the post, and so does a user who is its author
        // as a user.
        if (p.byUser == me.id || p.authorId == me.id && p.authorType == USER) return true;
        Obj a = obj(p.authorType, p.authorId), w = obj(p.wallType, p.wallId);
        // Admins of the post's author object or wall object see it at any visibility, 4 included.
        if (a != null && a.admins.contains(me.id) || w != null && w.admins.contains(me.id)) return true;
        switch (p.visibility) {
            case 4: return false;
            case 5: return follows(me.id, p.authorType, p.authorId);
            case 6: return a != null && a.members.contains(me.id);
            // Only attending state 1 counts for event posts, and a user with no entry counts as 0.
            case 7: return w != null && w.attending.getOrDefault(me.id, 0) == 1;
            case 8: return w != null && w.members.contains(me.id);
            // Visibility 2 and any other value land here. Status 4 is the value this code treats
            // as connected elsewhere too, as in IsFriend.
            default: return status(me.id, p.byUser) == 4;
        }
    }

    /** The news feed of a user: own posts, posts of connections, of followed objects and of one's walls. */
    static boolean inFeed(User me, Post p) {
        // This rule decides which posts reach the feed, while canSee still decides whether the
        // user may see them.
        if (p.byUser == me.id || (p.wallType == USER && p.wallId == me.id)) return true;
        if (p.authorType == USER && status(me.id, p.authorId) == 4) return true;
        if (follows(me.id, p.authorType, p.authorId) || follows(me.id, p.wallType, p.wallId)) return true;
        Obj w = obj(p.wallType, p.wallId);
        return w != null && (w.members.contains(me.id) || w.owner == me.id);
    }

    /**
     * Every post is scanned, and only visible posts are kept. The list is sorted newest first by
     * ms.
     */
    static List<Post> wallPosts(User me, int type, int id, boolean feed) {
        List<Post> l = new ArrayList<>();
        for (Post p : posts) {
            if (!canSee(me, p)) continue;
            // The ternary binds loosest, so the whole || chain is the wall test. A post belongs to
            // a wall when it is on it; for a non-user object, also when the object wrote it
            // anywhere; for a user, also when they wrote it on any user's wall.
            if (feed ? inFeed(me, p) : (p.wallType == type && p.wallId == id) || (p.authorType == type && p.authorId == id && type != USER)
                    || (type == USER && p.authorType == USER && p.authorId == id && p.wallType == USER)) l.add(p);
        }
        l.sort((a, b) -> Long.compare(b.ms, a.ms));
        return l;
    }

    /**
     * The number of posts one wall page returns.
     */
    static final int WALL_PAGE = 10;

    static JsonObject wall(Call c, boolean preview) {
        User me = c.me();
        JsonArray items = new JsonArray();
        // A given idPost returns just that post, or nothing when it is unknown or hidden from the
        // caller.
        if (!c.q("idPost").isEmpty()) {
            Post p = post(c.q("idPost"));
            if (p != null && canSee(me, p)) items.add(wallItem(me, p));
        } else {
            int type = c.i("pointedType", USER), id = c.i("idPointed", me.id);
            String guid = c.q("pointedGuid");
            // pointedGuid overrides idPointed: an object guid for non-user types, a user guid for
            // USER.
            if (type != USER && !guid.isEmpty() && obj(guid) != null) id = obj(guid).id;
            if (type == USER && !guid.isEmpty() && byGuid(guid) != null) id = byGuid(guid).id;
            // Only the caller's own wall, asked without isCreatorOrAdmin, shows the news feed. Any
            // other wall shows just its own posts.
            boolean feed = type == USER && id == me.id && c.q("isCreatorOrAdmin").isEmpty();
            // parseCursor gives -1 for an empty cursor, so the first page starts at the newest
            // post. Otherwise only posts strictly older than the cursor follow.
            long before = J.parseCursor(c.q("dateLastPost"));
            List<Post> l = filter(wallPosts(me, type, id, feed), p -> before < 0 || p.ms < before);
            for (Post p : l.subList(0, Math.min(l.size(), WALL_PAGE))) items.add(wallItem(me, p));
        }
        // The target is resolved again outside the branch, so an idPost request still gets the
        // userLPData of the pointed wall.
        int type = c.i("pointedType", USER);
        int id = c.i("idPointed", me.id);
        if (type != USER && obj(c.q("pointedGuid")) != null) id = obj(c.q("pointedGuid")).id;
        if (type == USER && byGuid(c.q("pointedGuid")) != null) id = byGuid(c.q("pointedGuid")).id;
        // The preview route always answers with the caller's own userLPData.
        return J.o("ListPosts", items, "userLPData", lpData(me, preview ? USER : type, preview ? me.id : id));
    }

    static Post newPost(User me, JsonObject b) {
        Post p = new Post();
        p.byUser = me.id;
        // pointedWall gives {0, 0} when no wall is named, and then the post goes on the author's
        // own wall.
        int[] wall = pointedWall(b);
        p.wallType = wall[0] == 0 ? USER : wall[0]; p.wallId = wall[0] == 0 ? me.id : wall[1];
        p.authorType = USER; p.authorId = me.id;
        // The company or product must exist in the store. A product is checked after a company, so
        // it wins when both are sent.
        if (J.i(b, "idCompany", 0) > 0 && obj(COMPANY, J.i(b, "idCompany", 0)) != null) { p.authorType = COMPANY; p.authorId = J.i(b, "idCompany", 0); }
        if (J.i(b, "idProduct", 0) > 0 && obj(PRODUCT, J.i(b, "idProduct", 0)) != null) { p.authorType = PRODUCT; p.authorId = J.i(b, "idProduct", 0); }
        // A page post with no named wall goes on that page's wall.
        if (wall[0] == 0 && p.authorType != USER) { p.wallType = p.authorType; p.wallId = p.authorId; }
        return p;
    }

    /**
     * The first positive key in this order wins, and its number, 1 to 5, is used as the wall type
     * as it stands. {"idProductPointed": 7} gives {3, 7}.
     */
    static int[] pointedWall(JsonObject b) {
        String[][] keys = {{"idUserPointed", "1"}, {"idCompanyPointed", "2"}, {"idProductPointed", "3"}, {"idEventPointed", "4"}, {"idCommunityPointed", "5"}};
        for (String[] k : keys) if (J.i(b, k[0], 0) > 0) return new int[]{Integer.parseInt(k[1]), J.i(b, k[0], 0)};
        return new int[]{0, 0};
    }

    static void notifyWallOwner(User me, Post p) {
        // The owner of a user wall hears of a post only when someone else posted it there.
        if (p.wallType == USER && p.wallId != me.id) alert(p.wallId, me.id, 7, "PostPostUser", p.id, 7, p.wallId, p.contents);
        // Each mentioned guid that matches a user gets a kind 21 alert marked IsReference. Guids
        // with no user are skipped.
        for (String id : mentions(p.contents)) { User u = byGuid(id);
            JsonObject n = u == null ? null : alert(u.id, me.id, 21, "TagPostUserUser", p.id, 7, p.byUser, p.contents);
            if (n != null) { n.getAsJsonObject("NotificationInfo").addProperty("IsReference", true); n.addProperty("ShortComment", "post"); } }
    }

    /** The noun of the app's comment notification kinds ("CommentPostUserOwner" ...) for an object type it sends. */
    static String commentNoun(int objectType) {
        // For example, type 2 gives "Photos", which PostComment turns into
        // "CommentPhotosUserOwner", and unknown types fall back to "Post".
        switch (objectType) {
            case 1: return "Albums"; case 2: return "Photos"; case 3: return "Videos"; case 8: return "Documents";
            case 10: return "Jobs"; case 11: return "Questions"; case 13: return "Events"; default: return "Post";
        }
    }

    /** A new post goes on to the social accounts the user linked and ticked. */
    static void crossPost(User me, JsonObject b, Post p) {
        // Each row holds the body's checkbox, the network number stored by PostSSToken, and the
        // name recorded.
        String[][] networks = {{"chkFacebook", "1", "Facebook"}, {"chkLinkedIn", "2", "LinkedIn"}, {"chkTwitter", "3", "Twitter"}};
        // Entries are only added to crossPosts, keyed by the lower-cased e-mail, and nothing here
        // sends them anywhere.
        for (String[] n : networks)
            if (J.b(b, n[0]) && me.linked.contains(Integer.parseInt(n[1])))
                crossPosts.computeIfAbsent(me.email.toLowerCase(), k -> new ArrayList<>())
                        .add(J.o("network", n[2], "text", p.contents, "link", "https://localhost/post/" + p.id));
    }

    static List<String> mentions(String text) {
        List<String> l = new ArrayList<>();
        // A mention is "@[[" followed by 36 hex digits or dashes and "]". A null text gives no
        // mentions.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@\\[\\[([0-9a-fA-F-]{36})\\]").matcher(text == null ? "" : text);
        while (m.find()) l.add(m.group(1));
        return l;
    }

    /** Creates or ends the wall post of a live broadcast (called by the media server). */
    static void broadcastPost(Store.Broadcast b) {
        Post p = null;
        // The post is found by its extra.bcid. The loop has no break, so the last match wins.
        for (Post x : posts) if (b.guid.equals(J.s(x.extra, "bcid"))) p = x;
        if (p == null) {
            // Type 46 is set only here, on the first call for a broadcast. A company and then a
            // product id move author and wall to that page, and the product wins when both are
            // set.
            p = new Post(); p.typeOfPost = 46; p.byUser = b.userId; p.authorId = b.userId; p.wallId = b.userId;
            if (b.companyId > 0) { p.authorType = COMPANY; p.authorId = b.companyId; p.wallType = COMPANY; p.wallId = b.companyId; }
            if (b.productId > 0) { p.authorType = PRODUCT; p.authorId = b.productId; p.wallType = PRODUCT; p.wallId = b.productId; }
            p.contents = b.title; p.visibility = b.visibility; p.location = b.place;
            // The new post goes to the front of posts, which is where Posting and sharing also put
            // new posts.
            posts.add(0, p);
            // it went live: a push to everyone whose feed shows it, laid out as a notification's (kind 1)
            String name = nameOf(p.authorType, p.authorId);
            // Everyone except the broadcaster who may see the post and has it in the feed gets a
            // push.
            for (User u : users.values()) if (u.id != b.userId && canSee(u, p) && inFeed(u, p))
                push(u.id, name + " went live" + (b.title.isEmpty() ? "" : ": " + b.title), String.join("|", "6", b.guid, "StartedLiveBroadcast",
                        "" + p.authorType, b.guid, guidOf(p.authorType, p.authorId), name.replace("|", ""), pictureOf(p.authorType, p.authorId).replace(".jpg", "")));
        }
        // Every call rewrites extra with the broadcast's current state: live, recorded or deleted,
        // viewer count and start time in ticks. A later call for the same broadcast updates the
        // existing post.
        p.extra = J.o("bcst", b.live, "bcrec", b.recorded, "bcdel", b.deleted, "bcvis", b.viewers.size(), "bct", b.title,
                "bcjsn", Views.broadcastInfo(b),
                "bcsdt", "" + J.ticks(b.ms), "bclcx", b.x, "bclcy", b.y, "bcid", b.guid, "idbc", b.id, "bclccn", b.country,
                "bclcdc", b.place, "cotyp", BROADCAST);
    }

    static void wall() {
        on("GET /wall/GetListPosts_1_5", c -> wall(c, false));
        on("GET /wall/GetListPostsForAndroidPreviewPost", c -> wall(c, true));
        // An idPost that names an existing post edits it, and only its poster may do so. An
        // unknown idPost creates a new post instead.
        on("POST /wall/Posting", c -> {
            User me = c.me(); JsonObject b = c.obj();
            Post p = J.s(b, "idPost").isEmpty() ? null : post(J.s(b, "idPost"));
            boolean edit = p != null;
            if (edit && p.byUser != me.id) throw new Unauthorized();
            if (!edit) p = newPost(me, b);
            // An edit replaces every field below, and absent ones become "" through J.s.
            // Visibility defaults to 1, everyone.
            p.typeOfPost = J.i(b, "idTypeOfPost", 1);
            p.contents = J.s(b, "postContents");
            p.visibility = J.i(b, "idTypeOfVisibility", 1);
            p.linkUrl = J.s(b, "LinkUrl"); p.linkTitle = J.s(b, "LinkTitle"); p.linkDesc = J.s(b, "LinkDescription"); p.linkImage = J.s(b, "ImageTumbnail");
            p.location = J.s(b, "LocationDescription"); p.richMedia = J.s(b, "RichMedia"); p.tags = J.s(b, "TagList");
            p.locX = J.s(b, "LocationX"); p.locY = J.s(b, "LocationY"); p.locCity = J.s(b, "LocationCity"); p.locCountry = J.s(b, "LocationCountry");
            // Empty photo or album ids keep the values already on the post.
            if (!J.s(b, "IdPhotos").isEmpty()) p.photoId = J.s(b, "IdPhotos");
            if (!J.s(b, "idAlbums").isEmpty()) p.albumId = J.s(b, "idAlbums");
            // A video post, type 4, takes its videoUrl from the attached photo record.
            if (p.typeOfPost == 4 && p.photoId != null && photos.get(p.photoId) != null) p.videoUrl = photos.get(p.photoId).videoUrl;
            // Only a new post is inserted, announced to the wall owner and mentioned users, and
            // cross-posted. Edits do none of these.
            if (!edit) { posts.add(0, p); notifyWallOwner(me, p); crossPost(me, b, p); }
            return J.o("IdPost", p.id, "shareLink", "https://localhost/post/" + p.id);
        });
        on("POST /wall/PostRemovePost", c -> {
            // The post id arrives in the idWall parameter.
            User me = c.me(); Post p = post(c.q("idWall"));
            if (p == null) return false;
            boolean mine = p.byUser == me.id // a post others left on one's wall is hidden there, not deleted
                    || (p.authorType != USER && obj(p.authorType, p.authorId) != null && obj(p.authorType, p.authorId).admins.contains(me.id));
            // Deletion is a flag, so the post stays in posts and canSee hides it.
            if (mine) p.deleted = true; else p.hiddenFor.add(me.id);
            return true;
        });
        on("POST /wall/UpdateVisibilityCustom", c -> {
            Post p = post(c.q("IdPost"));
            // A post that is missing or someone else's answers 404.
            if (p == null || p.byUser != c.me().id) throw new NotFound("No such post of yours");
            p.visibility = c.i("IdTypeOfVisibility", 1);
            return null;
        });
        on("GET /common/GetPostForShare", c -> {
            User me = c.me();
            String id = c.q("IdObject");
            // The id is tried as a post, then as a trending news item, then as an object or user
            // guid.
            Post p = post(id);
            if (p != null) {
                return J.o("IdObject", p.id, "IdObject1", "", "IdShareAuthorGuid", guidOf(p.authorType, p.authorId), "IdShareAuthor", p.authorId,
                        "IdShareAuthorType", p.authorType, "ObjectDesc1", p.contents, "IdTypeOfPost", p.typeOfPost, "TypeOfPost", "" + p.typeOfPost,
                        "ListOfTags", J.a(), "ProfilePicture", pictureOf(p.authorType, p.authorId), "ShareTitle", nameOf(p.authorType, p.authorId),
                        "ShareSubtitle", "", "ShareSummary", p.contents, "ShareLink", "https://localhost/post/" + p.id, "ObjectDesc2", "",
                        "LocationDescription", p.location, "IdShareAuthorFriendlyUrl", "", "ShareFriendlyUrl", "");
            }
            // News items are matched case-insensitively on the wngid of their view.
            for (JsonObject n : news) if (J.s(news(n), "wngid").equalsIgnoreCase(id)) // a trending news item
                return J.o("IdObject", id, "IdObject1", "", "IdShareAuthorGuid", null, "IdShareAuthor", 0, "IdShareAuthorType", 0,
                        "ObjectDesc1", J.s(n, "description"), "IdTypeOfPost", c.i("IdTypeOfPost", 45), "TypeOfPost", c.q("IdTypeOfPost"), "ListOfTags", J.a(),
                        "ProfilePicture", J.s(n, "image"), "ShareTitle", J.s(n, "title"), "ShareSubtitle", J.s(n, "source"),
                        "ShareSummary", J.s(n, "description"), "ShareLink", J.s(n, "url"), "ObjectDesc2", "", "LocationDescription", "",
                        "IdShareAuthorFriendlyUrl", "", "ShareFriendlyUrl", "");
            Obj o = obj(id); User u = byGuid(id);
            String title = o != null ? o.name : u != null ? u.full() : "";
            // An id that matches nothing, or an object with an empty name, answers 404.
            if (title.isEmpty()) throw new NotFound("Nothing to share with id " + id);
            // For an object, the share author is its owner; for a user, the user himself.
            return J.o("IdObject", id, "IdObject1", "", "IdShareAuthorGuid", o != null ? guidOf(USER, o.owner) : u.guid,
                    "IdShareAuthor", o != null ? o.owner : u.id, "IdShareAuthorType", USER, "ObjectDesc1", o != null ? o.str("description") : u.job,
                    "IdTypeOfPost", c.i("IdTypeOfPost", 1), "TypeOfPost", c.q("IdTypeOfPost"), "ListOfTags", J.a(),
                    "ProfilePicture", o != null ? o.str("picture") : u.picture, "ShareTitle", title, "ShareSubtitle", "",
                    "ShareSummary", o != null ? o.str("description") : u.job, "ShareLink", "https://localhost/" + id, "ObjectDesc2", "",
                    "LocationDescription", "", "IdShareAuthorFriendlyUrl", "", "ShareFriendlyUrl", "");
        });
        H share = c -> {
            User me = c.me(); JsonObject b = c.obj();
            // A share goes on the caller's wall, or on the company or product page named in the
            // body, with the product winning when both are set.
            Post p = new Post(); p.byUser = me.id; p.authorId = me.id; p.wallId = me.id;
            if (J.i(b, "IdCompany", 0) > 0) { p.authorType = COMPANY; p.authorId = J.i(b, "IdCompany", 0); p.wallType = COMPANY; p.wallId = p.authorId; }
            if (J.i(b, "IdProduct", 0) > 0) { p.authorType = PRODUCT; p.authorId = J.i(b, "IdProduct", 0); p.wallType = PRODUCT; p.wallId = p.authorId; }
            p.typeOfPost = J.i(b, "IdTypeOfPost", 1); p.contents = J.s(b, "PostContents"); p.visibility = J.i(b, "IdTypeOfVisibility", 1);
            p.sharedId = J.s(b, "IdObject"); p.sharedType = J.s(b, "TypeOfPost"); p.location = J.s(b, "LocationDescription");
            p.linkUrl = J.s(b, "ShareLink"); p.linkTitle = J.s(b, "ShareTitle"); p.linkDesc = J.s(b, "ShareSummary");
            posts.add(0, p);
            // The sharer's id is appended under the lower-cased shared id, with repeats kept, so
            // sharing twice counts twice.
            shares.computeIfAbsent(p.sharedId.toLowerCase(), k -> new ArrayList<>()).add(me.id);
            Post orig = post(p.sharedId);
            // The original's poster is alerted only when the shared id is a post.
            if (orig != null) alert(orig.byUser, me.id, 19, "SharePost", p.id, 7, orig.byUser, orig.contents);
            return J.o("IdPost", p.id, "shareLink", "https://localhost/post/" + p.id);
        };
        on("POST /common/PostForShare", share);
        on("POST /wall/UpdateSharePost", c -> {
            Post p = post(c.q("idPost"));
            if (p == null || p.byUser != c.me().id) throw new NotFound("No such post of yours");
            // An absent visibility keeps the old one, while contents and tags are replaced even
            // when empty.
            p.contents = c.q("postContents"); p.visibility = c.i("idTypeOfVisibility", p.visibility); p.tags = c.q("TagList");
            return J.o("IdPost", p.id, "shareLink", "https://localhost/post/" + p.id);
        });
        on("GET /common/GetObjectShareListWithPaging", c -> {
            User me = c.me(); JsonArray out = new JsonArray();
            // Sharers are de-duplicated in first-share order. Shares [3, 5, 3] list users 3 and 5,
            // and user 3 gets ShareCount 2.
            List<Integer> who = new ArrayList<>(new LinkedHashSet<>(shares.getOrDefault(c.q("idObject").toLowerCase(), List.of())));
            for (int id : page(who, c.i("page", 1), c.i("take", 20))) {
                User u = user(id);
                if (u != null) out.add(J.o("ProfileId", u.guid, "FollowState", follows(me.id, USER, u.id), "ShareCount",
                        shares.get(c.q("idObject").toLowerCase()).stream().filter(x -> x == id).count(), "UserFriendlyUrl", u.url(),
                        "JobTitle", u.job, "JobCompany", u.company, "IsFriend", status(me.id, u.id) == 4 ? 1 : 0, "ContactsStatus", status(me.id, u.id),
                        "FullName", u.full(), "ProfilePicture", u.picture, "IdUser", u.id));
            }
            return out;
        });
        on("GET /common/GetPostLink", c -> {
            String code = c.q("shortUrl");
            // A short code matches the start of a post id, with or without its dashes. The first
            // match in posts order wins, which is the most recently inserted.
            for (Post p : posts) if (p.id.startsWith(code) || p.id.replace("-", "").startsWith(code)) return "https://localhost/post/" + p.id;
            throw new NotFound("Unknown short link");
        });
        on("GET /common/GetIdByBlogId", c -> {
            String id = c.q("idBlog");
            // A blog is found by its guid, its friendly url or its numeric id.
            for (Obj o : objs(BLOG)) if (o.guid.equalsIgnoreCase(id) || o.url().equalsIgnoreCase(id) || ("" + o.id).equals(id))
                return guidOf(USER, o.owner); // the blog's author, whose blog page opens
            throw new NotFound("Unknown blog");
        });
        on("POST /notifications/CountNewPosts", c -> {
            User me = c.me();
            long since = J.parseCursor(c.q("dateLastPost"));
            int n = 0;
            // An empty cursor counts nothing, because since is then -1. Otherwise feed posts newer
            // than the cursor and written by others are counted.
            for (Post p : wallPosts(me, USER, me.id, true)) if (since >= 0 && p.ms > since && p.byUser != me.id) n++;
            return n;
        });
        on("GET /common/GetPostAsMenuForUser", c -> {
            User me = c.me();
            JsonArray out = new JsonArray(); // the pages one administers; the app puts the user first itself
            // Only companies and products the caller administers are listed.
            for (Obj o : objs.values()) if ((o.type == COMPANY || o.type == PRODUCT) && o.admins.contains(me.id))
                out.add(J.o("IdObject", o.id, "ObjectName", o.name, "ObjectPhoto", o.str("picture"), "IdObjectGuid", o.guid,
                        "ObjectFriendlyUrl", o.url(), "ObjectType", o.type, "check", false, "SelectedGuid", me.guid));
            return out;
        });
        on("GET /wall/GetSuggestions", c -> suggestions(c.me(), c.i("page", 1), c.i("take", 10), c.i("type", 0)));
        // The first NoOfTechNews items, at least 1, are returned as their views.
        on("GET /wall/GetRandomNews", c -> { c.me(); return page(news, 1, Math.max(1, c.i("NoOfTechNews", 3))).stream().map(Views::news).toList(); });
        on("GET /techNews/GetWallNews", c -> {
            c.me();
            return page(filter(news, n -> matches(c.q("filterString"), J.s(n, "title"), J.s(n, "description"))), c.i("currPage", 1), c.i("take", 10))
                    .stream().map(Views::news).toList();
        });
        on("GET /wall/GetRandomJobs", c -> {
            User me = c.me(); JsonArray out = new JsonArray();
            // The first jobs, "no" of them, defaulting to 3.
            for (Obj o : page(objs(JOB), 1, Math.max(1, c.i("no", 3)))) out.add(jobDis(me, o));
            return out;
        });
        on("GET /broadcast/GetBroadcastList", c -> {
            User me = c.me(); JsonArray out = new JsonArray();
            List<Store.Broadcast> l = new ArrayList<>(broadcasts.values());
            // The list is reversed from the broadcasts map's iteration order.
            java.util.Collections.reverse(l);
            String guid = c.q("idGuid");
            for (Store.Broadcast b : l) {
                User owner = user(b.userId);
                if (b.deleted) continue;
                // idGuid matches either the broadcast's guid or its owner's guid. Deleted
                // broadcasts are always skipped.
                if (!guid.isEmpty() && !guid.equalsIgnoreCase(b.guid) && (owner == null || !guid.equalsIgnoreCase(owner.guid))) continue;
                if (!c.q("idBroadcast").isEmpty() && !c.q("idBroadcast").equals("" + b.id)) continue;
                out.add(broadcast(me, b));
            }
            JsonArray paged = new JsonArray();
            // start is a 1-based item index, not a page number: start 11 with pageLenth 10 returns
            // items 11–20.
            int start = Math.max(1, c.i("start", 1)), len = Math.max(1, c.i("pageLenth", 20));
            for (int i = start - 1; i < Math.min(out.size(), start - 1 + len); i++) paged.add(out.get(i));
            return paged;
        });
        on("GET /utils/GetMelrerioHtmlParser", c -> {
            String url = c.q("postUrl");
            // a link preview from what this server knows: its own posts and objects; other pages are not fetched
            String id = url.replaceAll(".*/", "");
            Post p = post(id);
            if (p != null) return J.o("PageUrl", url, "PageTitle", nameOf(p.authorType, p.authorId), "Description", p.contents, "PageImage", J.o("ImageUrl", ""));
            Obj o = obj(id);
            if (o != null) return J.o("PageUrl", url, "PageTitle", o.name, "Description", o.str("description"), "PageImage", J.o("ImageUrl", ""));
            return J.o("PageUrl", url, "PageTitle", url.replaceAll("^https?://", "").replaceAll("/.*", ""), "Description", "", "PageImage", J.o("ImageUrl", ""));
        });
    }

    // ================================================================ comments and likes

    static JsonObject commentPage(User me, String objectId, String parentId, int pageNo, int size) {
        // An empty parentId selects top-level comments. Both ids are compared without regard to
        // case.
        List<Comment> l = filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(objectId) && x.parentId.equalsIgnoreCase(parentId));
        l.sort((a, b) -> Long.compare(b.ms, a.ms));
        List<Comment> p = page(l, pageNo, size);
        // The page is taken newest first and then reversed so it reads oldest to newest. With 25
        // comments, page 1 shows the 10 newest in ascending order.
        java.util.Collections.reverse(p);
        JsonArray out = new JsonArray();
        for (Comment x : p) out.add(parentId.isEmpty() ? wallComment(me, x) : J.GSON.toJsonTree(reply(me, x)));
        // cpr is the total before paging. cldi is the time of the oldest comment shown, or now
        // when the page is empty.
        return J.o("lco", out, "cpr", l.size(), "cldi", J.iso(p.isEmpty() ? System.currentTimeMillis() : p.get(0).ms));
    }

    static void comments() {
        on("GET /common/GetCommentsJson", c -> commentPage(c.me(), c.q("idObject"), "", c.i("pagenumber", 1), 10));
        on("GET /common/GetRepliesForComment", c -> {
            JsonObject page = commentPage(c.me(), c.q("idObject"), c.q("idComment"), c.i("pagenumber", 1), 10);
            JsonArray asComments = new JsonArray(); // replies shown in the comment list use the comment names
            // lco is replaced by every reply of the comment, unpaged and in list order and
            // rendered as comments, while cpr and cldi still come from the paged result.
            for (Comment x : filter(comments, x -> !x.deleted && x.parentId.equalsIgnoreCase(c.q("idComment"))))
                asComments.add(wallComment(c.user, x));
            page.add("lco", asComments);
            return page;
        });
        on("GET /common/GetNewCommentsJsonByDate", c -> {
            User me = c.me();
            long after = J.parseCursor(c.q("LastDateItem"));
            // Only top-level comments strictly later than the cursor are returned, and -1 for an
            // empty cursor takes them all.
            List<Comment> l = filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(c.q("idObject")) && x.parentId.isEmpty() && x.ms > after);
            JsonArray out = new JsonArray(), states = new JsonArray();
            for (Comment x : l) {
                out.add(wallComment(me, x));
                states.add(J.o("isl", likers(x.id).contains(me.id), "cl", likers(x.id).size(), "idobj", x.objectId, "idco", x.id));
            }
            // The next cursor is the last returned comment's time. With none, it is the old cursor
            // when positive, else now.
            long last = l.isEmpty() ? (after > 0 ? after : System.currentTimeMillis()) : l.get(l.size() - 1).ms;
            return J.o("lls", states, "cpw", J.o("lco", out, "cpr", l.size(), "cldi", J.iso(last)), "cotyp", c.i("type", 0));
        });
        on("POST /wall/PostComment", c -> {
            User me = c.me(); JsonObject b = c.obj();
            // A comment with neither text nor rich media answers 404.
            if (J.s(b, "commentContents").isBlank() && J.s(b, "richMediaJson").isBlank()) throw new NotFound("Empty comment");
            Comment x = new Comment();
            x.objectId = J.s(b, "idObjectGuid"); x.objectType = J.i(b, "idObjectType", 7); x.userId = me.id;
            x.content = J.s(b, "commentContents"); x.parentId = J.s(b, "replyToIdComment"); x.richMedia = J.s(b, "richMediaJson");
            comments.add(x);
            Post p = post(x.objectId);
            // The owner is the post's poster, else the object's owner, else 0, and 0 skips the
            // owner alert.
            int owner = p != null ? p.byUser : obj(x.objectId) != null ? obj(x.objectId).owner : 0;
            Comment parent = comment(x.parentId);
            // The noun is "Blog" for type 6, else the commentNoun plus "User": type 2 gives
            // "PhotosUser", hence "CommentPhotosUserOwner".
            String noun = x.objectType == 6 ? "Blog" : commentNoun(x.objectType) + "User", title = p != null ? p.contents : obj(x.objectId) != null ? obj(x.objectId).name : "";
            // A reply first alerts the parent comment's writer with kind 9, and the reply text
            // goes in ShortComment.
            JsonObject n = parent == null ? null : alert(parent.userId, me.id, 9, "ReplyComment" + noun + "Owner", x.objectId, x.objectType, owner, title);
            if (n != null) { n.addProperty("ReplyToIdCmt", parent.id); n.addProperty("ShortComment", x.content); }
            n = owner > 0 ? alert(owner, me.id, 9, "Comment" + noun + "Owner", x.objectId, x.objectType, owner, title) : null;
            if (n != null) n.addProperty("ShortComment", x.content);
            // Mention alerts use commentNoun without "User", e.g. "TagCommentUserPost".
            for (String id : mentions(x.content)) { User u = byGuid(id); if (u != null) alert(u.id, me.id, 21, "TagCommentUser" + commentNoun(x.objectType), x.objectId, x.objectType, owner, title); }
            JsonObject shown = parent != null ? wallCommentLong(me, parent) : wallCommentLong(me, x);
            // The answer for a reply is its parent comment with the new reply as its only reply,
            // under both names.
            if (parent != null) { // the new reply is the first (and only) reply of the comment returned
                shown.add("ccrpl", J.a(J.GSON.toJsonTree(reply(me, x))));
                shown.add("CommentReplies", shown.get("ccrpl"));
            }
            return J.o("Comments", J.a(shown), "PagedRows", countComments(x.objectId), "LastDateItem", J.iso(x.ms));
        });
        on("POST /wall/UpdateComment_1", c -> {
            User me = c.me();
            Comment x = comment(c.q("idComment"));
            if (x == null || x.userId != me.id) throw new NotFound("No such comment of yours");
            // The comment is marked edited, and its rich media is replaced only when new media is
            // sent.
            x.content = c.q("commentContents"); x.edited = true;
            if (!c.q("commentRichMedia").isEmpty()) x.richMedia = c.q("commentRichMedia");
            return J.o("Comments", J.a(wallCommentLong(me, x)), "PagedRows", countComments(x.objectId), "LastDateItem", J.iso(x.ms));
        });
        on("POST /common/PostDeleteComment", c -> { // by its writer or by the owner of what it is on
            User me = c.me();
            Comment x = comment(c.q("idComment"));
            Post p = x == null ? null : post(x.objectId);
            // Besides the writer, only the poster of the post it is on may delete a comment. For
            // comments on other objects only the writer may.
            if (x == null || (x.userId != me.id && (p == null || p.byUser != me.id))) throw new NotFound("No such comment of yours");
            x.deleted = true;
            return null;
        });
        on("GET /common/GetManageLikes", c -> {
            User me = c.me();
            String id = c.q("idObjectGuid");
            Set<Integer> s = likers(id);
            // The like is a toggle: removing an existing like returns at once, with no alert.
            if (!s.remove(me.id)) {
                s.add(me.id);
                Post p = post(id); Comment cm = comment(id);
                // The owner is the post's poster, else the comment's writer, else the object's
                // owner.
                int owner = p != null ? p.byUser : cm != null ? cm.userId : obj(id) != null ? obj(id).owner : 0;
                Post of = cm == null ? p : post(cm.objectId);
                Map<Integer, String> kinds = Map.of(COMPANY, "LikeCompany", PRODUCT, "LikeProduct", EVENT, "LikeEventsUser", JOB, "LikeJobUser",
                        BLOG, "LikeBlog", DOCUMENT, "LikeDocumentsUser", POLL, "LikeQuestionsUser");
                // A comment like is "LikeCommentPost", a post like is "LikePostUser", and an
                // object like takes its kind from the map. An unmapped type gives "" and no alert.
                String kind = cm != null ? "LikeCommentPost" : p != null ? "LikePostUser" : obj(id) != null ? kinds.getOrDefault(obj(id).type, "") : "";
                // For a comment like, the alert points at the object the comment is on.
                JsonObject n = owner > 0 && !kind.isEmpty() ? alert(owner, me.id, 15, kind, cm != null ? cm.objectId : id, cm != null ? USER : c.i("objectType", 7),
                        of != null ? of.byUser : owner, of != null ? of.contents : obj(id) != null ? obj(id).name : "") : null;
                if (n != null && cm != null) n.addProperty("ShortComment", cm.content);
            }
            // The answer is the number of likers after the toggle, as a string.
            return "" + s.size();
        });
        on("GET /common/GetLikesForDialog", c -> {
            User me = c.me();
            String id = c.q("IdObjectGuid");
            List<Integer> who = new ArrayList<>(likers(id));
            // The likers are reversed from the set's iteration order before paging.
            java.util.Collections.reverse(who);
            JsonArray likes = new JsonArray(), cms = new JsonArray();
            for (int u : page(who, c.i("PageNumber", 1), c.i("Take", 20))) likes.add(liker(me, u, id, false));
            // cms has one entry per non-deleted comment on the object, unpaged, so a user who
            // commented twice appears twice.
            for (Comment x : filter(comments, x -> !x.deleted && x.objectId.equalsIgnoreCase(id))) cms.add(liker(me, x.userId, id, true));
            return J.o("lks", likes, "cms", cms, "pr", who.size(), "ldi", J.iso(System.currentTimeMillis()));
        });
    }

    // ================================================================ people, connections, follows, search, tags

    static void people() {
        on("GET /users/GetUserLPData", c -> {
            User me = c.me();
            // ProfileFragment sends type + pointedObject (a guid), the wall's refresh pointedType + pointedObjectId
            int type = c.i("type", c.i("pointedType", USER)), id = c.i("pointedObject", c.i("pointedObjectId", me.id));
            if (obj(c.q("pointedObject")) != null) id = obj(c.q("pointedObject")).id;
            // A user guid is checked after an object guid, so the user wins when both match.
            if (byGuid(c.q("pointedObject")) != null) id = byGuid(c.q("pointedObject")).id;
            // Only user targets are checked for existence, and other types go straight to lpData.
            if (type == USER && user(id) == null) throw new NotFound("No such user");
            return lpData(me, type, id);
        });
        on("GET /users/GetConnectionInfo", c -> {
            User me = c.me(), o = user(c.i("pointeduser", 0));
            if (o == null) throw new NotFound("No such user");
            return Hub.userView(me.id, o);
        });
        on("GET /users/GetUserGroupById", c -> {
            User me = c.me();
            int of = c.i("userPointed", c.i("idUser", me.id));
            // The connections of userPointed, else of idUser, else of the caller, are filtered by
            // name, job or company.
            List<User> l = filter(Store.connections(of).stream().map(Store::user).toList(), u -> u != null && matches(c.q("filterString"), u.full(), u.job, u.company));
            JsonArray out = new JsonArray();
            for (User u : page(l, c.i("pageNumber", 1), c.i("recordsPerPage", 20)))
                out.add(J.o("FollowState", follows(me.id, USER, u.id), "FullName", u.full(), "UserGuid", u.guid, "ProfilePicture", u.picture,
                        "UserLocation", location(u), "JobDescription", u.job, "JobTitle", u.job, "CompanyName", u.company, "IdUser", "" + u.id,
                        "PointedUserGuid", guidOf(USER, of), "LoggedUserGuid", me.guid, "FromDate", J.iso(contact(of, u.id).ms),
                        "IdUserContact", contact(of, u.id).id, "StatusContact", status(me.id, u.id)));
            // UserTotalCount counts the filtered list before paging.
            return J.o("ListUsers", out, "UserTotalCount", l.size());
        });
        on("GET /followers/GetFollowers", c -> {
            User me = c.me();
            int type = c.i("pointedType", USER), id = c.i("pointedInt", me.id);
            List<Integer> followers = followers(type, id);
            List<Integer> following = new ArrayList<>();
            // Only a user has a following tab, built from following entries whose type field is
            // "1".
            if (type == USER) for (String[] f : following(id)) if (f[1].equals("1")) following.add(Integer.parseInt(f[2]));
            boolean wantFollowing = "1".equals(c.q("typeSearch"));
            // typeSearch "1" shows the following list, and anything else shows followers. The
            // search applies to names.
            List<Integer> shown = filter(wantFollowing ? following : followers, u -> user(u) != null && matches(c.q("SearchCriteria"), user(u).full()));
            JsonArray out = new JsonArray();
            for (int uid : page(shown, c.i("currentPage", 1), c.i("numberOfResults", 20))) {
                User u = user(uid);
                out.add(J.o("iduser", u.id, "fd", J.iso(u.created), "fs", follows(me.id, USER, u.id), "jot", u.job, "jcd", u.job, "cid", "",
                        "ul", location(u), "up", u.picture, "cn", 0, "isf", status(me.id, u.id) == 4 ? 1 : 0, "cst", status(me.id, u.id),
                        "ufn", u.full(), "ucid", u.id, "ulid", 0, "ucn", u.company, "pid", u.guid));
            }
            // CountNoOtherTab counts the other list unfiltered.
            return J.o("ListFollowersForUser", out, "CountNo", shown.size(), "CountNoOtherTab", (wantFollowing ? followers : following).size());
        });
        on("GET /common/GetUseFollowListWithPaging", c -> {
            User me = c.me();
            Obj o = obj(c.q("idObject")); User pu = byGuid(c.q("idObject"));
            // idObject is tried as an object guid, then a user guid, then a number with objectType
            // mapped by objectTypeToPointed, whose default 18 gives USER.
            int type = o != null ? o.type : pu != null ? USER : objectTypeToPointed(c.i("objectType", 18)), id = o != null ? o.id : pu != null ? pu.id : c.i("idObject", 0);
            JsonArray out = new JsonArray();
            for (int uid : page(followers(type, id), c.i("page", 1), c.i("take", 20))) {
                User u = user(uid);
                if (u != null) out.add(J.o("uid", u.id, "ucid", u.id, "fu", u.url(), "fn", u.full(), "ulid", 0, "jd", u.job, "ul", location(u),
                        "pp", u.picture, "jt", u.job, "cn", u.company, "isf", status(me.id, u.id) == 4 ? 1 : 0, "fd", J.iso(u.created),
                        "fs", follows(me.id, USER, u.id), "cst", status(me.id, u.id), "cid", J.guid("follow", u.id), "pid", u.guid));
            }
            return out;
        });
        on("POST /common/PostManageUseFollow", c -> {
            User me = c.me();
            int type = objectTypeToPointed(J.toInt(c.q("objectType"), 18));
            String key = c.q("objectId");
            int id = J.toInt(key, 0);
            if (obj(key) != null) { type = obj(key).type; id = obj(key).id; }
            if (byGuid(key) != null) { type = USER; id = byGuid(key).id; }
            // A follow is stored as the text "followerId:type:id".
            String f = me.id + ":" + type + ":" + id;
            if (c.b("InsertUpdate")) {
                // The alert goes out only when follows.add reports a change and the target is a
                // user, so repeated follows alert once.
                if (follows.add(f) && type == USER) alert(id, me.id, 17, "FollowUser", me.guid, 18, id, me.full());
            } else follows.remove(f);
            // The answer is the target's follower count after the change.
            return followers(type, id).size();
        });
        H contactRequest = c -> {
            User me = c.me();
            int other = c.i("idUserSender", 0);
            if (user(other) == null || other == me.id) throw new NotFound("No such user");
            // the requests tab sends typeOfAction 1 accept, 2 decline, 3 not now (the request stays); the other screens "accept"
            boolean requestsTab = c.r.path.toLowerCase().startsWith("/requests/"), accept = requestsTab ? c.i("typeOfAction", 0) == 1 : c.b("accept");
            // "Not now" applies only while the status is 2. The request stays and is marked
            // notNow.
            if (requestsTab && c.i("typeOfAction", 0) == 3 && status(me.id, other) == 2) { contact(me.id, other).notNow = true;
                return J.o("ButtonText", "Accept", "StatusContact", 2, "userPointed", other, "idUserContactRequest", contact(me.id, other).id); }
            Contact k = contact(me.id, other);
            int st = status(me.id, other);
            String text;
            // Status 1 creates a request and pushes it to the other user. Status 2 with accept
            // connects and alerts the requester. Any other case, 2 without accept included,
            // removes the contact record.
            if (st == 1) {
                k = new Contact(); k.from = me.id; k.to = other; k.id = next(); contacts.add(k);
                push(other, me.full() + " wants to connect with you", String.join("|", "3", "" + USER, me.picture.replace(".jpg", ""), "" + k.id));
                text = "Request Sent";
            } else if (st == 2 && accept) {
                k.accepted = true; k.ms = System.currentTimeMillis();
                alert(other, me.id, 62, "ConnectionAccepted", me.guid, 18, other, me.full());
                text = "Connected";
            } else { contacts.remove(k); text = "Connect"; }
            int now = status(me.id, other);
            // A status 3 that drops to 1 is reported as 5. Otherwise the new status is reported,
            // with idUserContactRequest 0 when no record is left.
            return J.o("ButtonText", text, "StatusContact", st == 3 && now == 1 ? 5 : now, "userPointed", other,
                    "idUserContactRequest", contact(me.id, other) == null ? 0 : contact(me.id, other).id);
        };
        on("POST /common/PostProcessContactRequest", contactRequest);
        on("POST /requests/PostProcessContactRequest", contactRequest);
        // importing the phone book: upload its addresses, look up who has an account, ask them to connect, invite the others
        on("POST /importcontacts/PostGetContacts", c -> {
            // The caller's book stores trimmed, lower-cased addresses without duplicates.
            // deleteOld 1 empties it first.
            List<String> book = phonebooks.computeIfAbsent(c.me().id, k -> new ArrayList<>());
            if (c.i("deleteOld", 0) == 1) book.clear();
            for (String m : c.q("mails").split(",")) if (!m.isBlank() && !book.contains(m.trim().toLowerCase())) book.add(m.trim().toLowerCase());
            return book.size() + " contacts imported";
        });
        on("POST /users/GetUserInfoByEmail", c -> {
            c.me();
            JsonArray out = new JsonArray();
            // The body must be a JSON array of objects with Email, and any other body gives an
            // empty list. Only activated accounts are returned.
            if (c.body.isJsonArray()) for (JsonElement e : c.body.getAsJsonArray()) {
                User u = byEmail(J.s(e, "Email"));
                if (u != null && u.approved) out.add(J.o("IdUser", u.id, "GuidId", u.guid, "Title", u.job, "FirstName", u.first, "MiddleName", "",
                        "LastName", u.last, "CompanyName", u.company, "FullName", u.full(), "City", u.city, "IdGender", u.gender, "Email", u.email,
                        "ProfilePicture", u.picture, "CoverImage", u.cover, "FriendlyUrl", u.url()));
            }
            return out;
        });
        on("GET /importcontacts/SendBatchContactRequest2", c -> {
            User me = c.me();
            for (String m : c.q("mails").split(",")) {
                User o = byEmail(m);
                // Unknown addresses, the caller, unactivated accounts and anyone already related
                // (status other than 1) are skipped.
                if (o == null || o.id == me.id || !o.approved || status(me.id, o.id) != 1) continue;
                Contact k = new Contact(); k.from = me.id; k.to = o.id; k.id = next(); contacts.add(k);
                push(o.id, me.full() + " wants to connect with you", String.join("|", "3", "" + USER, me.picture.replace(".jpg", ""), "" + k.id));
            }
            return true;
        });
        on("POST /importcontacts/PostInvitedRequest2", c -> {
            User me = c.me();
            // Only addresses with no account are mailed.
            for (String m : c.q("mails").split(",")) if (!m.isBlank() && byEmail(m) == null)
                mail(m.trim(), me.full() + " invites you to join the network: https://localhost/signup?email=" + m.trim());
            return true;
        });
        on("GET /search/MakeSearch", c -> search(c.me(), c.q("value"), c.i("pageNumber", 1), c.i("type", 2)));
        H tags = c -> {
            User me = c.me();
            String q = c.q("whereClause");
            // Candidates are the other activated users whose name or e-mail matches whereClause.
            List<User> l = filter(users.values(), u -> u.id != me.id && u.approved && matches(q, u.full(), u.email));
            // queryKey "Contacts" or a path containing "contactlist" keeps only connected users,
            // status 4.
            if ("Contacts".equalsIgnoreCase(c.q("queryKey")) || c.r.path.toLowerCase().contains("contactlist"))
                l = filter(l, u -> status(me.id, u.id) == 4);
            // The sort is by status, highest first. It is stable, so users with equal status keep
            // the users map's order.
            l.sort(Comparator.comparing(u -> -status(me.id, u.id)));
            return l;
        };
        on("GET /tags/GetTagsReference", c -> {
            User me = c.me();
            @SuppressWarnings("unchecked") List<User> l = (List<User>) tags.on(c);
            JsonArray out = new JsonArray();
            // Only the first 10 users are listed. Unless queryKey is "Users", every matching
            // company and product follows unpaged.
            for (User u : page(l, 1, 10)) out.add(tagRef(me, u));
            if (!"Users".equalsIgnoreCase(c.q("queryKey")))
                for (Obj o : objs.values()) if ((o.type == COMPANY || o.type == PRODUCT) && matches(c.q("whereClause"), o.name))
                    out.add(J.o("Picture", o.str("picture"), "JobDescription", o.str("description"), "IndexValue", o.name, "IsContact", false,
                            "FromDate", "", "Email", "", "Location", o.str("city"), "IdTagsTable", o.guid, "CreatorCompany", "",
                            "CategoryDescriptionJson", "", "FollowCount", followers(o.type, o.id).size(), "IdUser", o.id, "FirstName", o.name,
                            "id", o.guid, "FullName", o.name, o.type == COMPANY ? "IdCompanyGuid" : "IdProductGuid", o.guid,
                            o.type == COMPANY ? "IdCompany" : "IdProduct", o.id));
            // CountNo counts the entries returned, not all matches.
            return J.o("ListTagsReference", out, "CountNo", out.size());
        });
        on("GET /tags/GetInfoOnReply", c -> {
            User me = c.me();
            Comment x = comment(c.q("id"));
            JsonArray out = new JsonArray();
            // The answer holds the comment's writer, or nothing when the comment or its writer is
            // unknown.
            if (x != null && user(x.userId) != null) out.add(tagRef(me, user(x.userId)));
            return J.o("ListTagsReference", out, "CountNo", out.size());
        });
        H tagList = c -> {
            User me = c.me();
            @SuppressWarnings("unchecked") List<User> l = (List<User>) tags.on(c);
            JsonArray out = new JsonArray();
            // The limit defaults to 20 and the page to 1. CountNo counts every match before
            // paging.
            int size = Math.max(1, c.i("limit", 20));
            for (User u : page(l, c.i("page", 1), size))
                out.add(J.o("IdUser", u.id, "CompanyName", u.company, "JobTitle", u.job, "FirstName", u.full(), "FullName", u.full(), "IsFollowing", follows(me.id, USER, u.id) ? 1 : 0,
                        "ContactStatus", status(me.id, u.id), "Active", Hub.connsOf(u.id).isEmpty() ? "offline" : "online", "IdUserGuid", u.guid,
                        "IdTable", u.id, "VideoId", null, "IdTagsTable", u.guid, "Selected", "", "IsReference", false,
                        "Picture", u.picture, "ProfilePicture", u.picture));
            return J.o("ListTags", out, "CountNo", l.size());
        };
        on("GET /tags/GetTagsContactList", tagList);
        on("GET /tags/GetTagsContactList_1", tagList);
        on("GET /tags/GetTagsList", tagList);
        on("GET /common/GetTagsForObject", c -> {
            c.me();
            Post p = post(c.q("idObject"));
            JsonArray out = new JsonArray();
            if (p != null) out.addAll(postTags(p));
            Obj o = obj(c.q("idObject"));
            // Object tags are read from the object's "tags" array.
            if (o != null) for (JsonElement t : Store.arr(o.d, "tags")) out.add(J.o("stufn", t.getAsString(), "stcolt", "tag", "stownt", 0));
            return J.o("ObjectTags", out);
        });
    }

    /**
     * Both numbers of each pair give the same page type: 2 and 16 a company, 3 and 17 a product, 4
     * and 13 an event, 5 and 15 a community. Every other number, 18 included, gives USER.
     */
    static int objectTypeToPointed(int objectType) {
        switch (objectType) {
            case 16: case 2: return COMPANY;
            case 17: case 3: return PRODUCT;
            case 13: case 4: return EVENT;
            case 15: case 5: return COMMUNITY;
            default: return USER;
        }
    }
}
