// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Store: the in-memory state that all the stand-ins share, loaded from seed.json at start.
package com.melrerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    /** Every request, hub call and socket event runs under this lock. */
    static final Object LOCK = new Object();

    // pointed types (walls): 1 user, 2 company, 3 product, 4 event, 5 community; other kinds use their own codes
    static final int USER = 1, COMPANY = 2, PRODUCT = 3, EVENT = 4, COMMUNITY = 5,
            JOB = 7, BLOG = 10, DOCUMENT = 11, POLL = 12, QUESTION = 13, BROADCAST = 21;

    static final class User {
        int id; String guid, email, password, first, last, job = "", company = "", city = "", country = "",
                picture = "", cover = "", code, reset;
        int gender = 1, failed, chatStatus;
        long lockedUntil, created = System.currentTimeMillis();
        boolean approved = true, skipGuides = true, social, firstLogin, soundOn = true, pushOn = true, browserOn = true, vibrateOn = true, deactivated;
        Set<Integer> linked = new HashSet<>(); // social accounts linked for cross-posting: 1 Facebook, 2 LinkedIn, 3 Twitter
        String full() { return (first + " " + last).trim(); }
        String url() { return (first + "-" + last + "-" + id).toLowerCase(); }
    }

    /** A company, product, event, community, job, blog, document, poll or question; d holds its seed fields. */
    static final class Obj {
        int type, id, owner; String guid, name; JsonObject d = new JsonObject();
        long created = System.currentTimeMillis();
        Set<Integer> members = new LinkedHashSet<>(), admins = new LinkedHashSet<>();
        Map<Integer, Integer> attending = new LinkedHashMap<>(); // event: user -> 1 attending, 2 maybe, 3 not
        Set<Integer> invited = new LinkedHashSet<>(), saved = new LinkedHashSet<>();
        Map<Integer, String> applied = new LinkedHashMap<>(); // job: applicant -> the application's text
        List<int[]> answers = new ArrayList<>(); // poll: [answerId]; votes in votes
        Map<Integer, Integer> votes = new LinkedHashMap<>(); // poll: user -> answerId; question: user -> +1/-1
        String str(String k) { return J.s(d, k); }
        String url() { return (name == null ? "" : name.replaceAll("[^A-Za-z0-9]+", "-").toLowerCase()) + "-" + id; }
    }

    static final class Post {
        String id = J.guid(), contents = "", photoId, albumId, videoUrl, linkUrl = "", linkTitle = "", linkDesc = "",
                linkImage = "", location = "", sharedId, sharedType = "", richMedia = "", tags = "",
                locX = "", locY = "", locCity = "", locCountry = ""; // the place of a check-in
        int authorType = USER, authorId, wallType = USER, wallId, typeOfPost = 1, visibility = 1, byUser;
        long ms = nextPostMs();
        boolean deleted; Set<Integer> hiddenFor = new HashSet<>();
        JsonObject extra = new JsonObject(); // fields copied into the wall item (polls, jobs, broadcasts ...)
    }

    private static long lastPostMs;

    /** Post times are distinct (the feed pages by the time of the last post shown), even for posts made in the same millisecond. */
    static synchronized long nextPostMs() {
        lastPostMs = Math.max(System.currentTimeMillis(), lastPostMs + 1);
        return lastPostMs;
    }

    static final class Comment {
        String id = J.guid(), objectId, parentId = "", content = "", richMedia;
        int objectType, userId; long ms = System.currentTimeMillis(); boolean edited, deleted;
    }

    static final class Photo {
        String id = J.guid(), albumId, url = "", videoUrl = "", desc = "", ext = ".jpg";
        int ownerType = USER, ownerId, width, height; long ms = System.currentTimeMillis();
        boolean deleted, video; List<JsonObject> tags = new ArrayList<>();
    }

    static final class Album {
        String id = J.guid(), title = "", desc = ""; int ownerType = USER, ownerId, visibility = 1;
        long ms = System.currentTimeMillis();
    }

    static final class Contact { int from, to, id; boolean accepted, notNow; long ms = System.currentTimeMillis(); }

    /**
     * A pending request of a kind the requests tab answers, other than contacts and asks to join a user group
     * (those are contacts and negative ids in Obj.invited): CompanyAdmin, ProductAdmin, UserGroupAdmin,
     * UserGroupMember (an invitation to join), Employee, EventHost, EventInvitation (to attend), AttendRequest
     * (someone asks to attend my event), Expert (a company asks to be a partner of mine), Demo, QA or Suggestion;
     * from asks to about obj; other is the suggested user or the company asking to be a partner.
     */
    static final class Request { int id = next(), to, from, other; String guid = J.guid(), kind; Obj obj; long ms = System.currentTimeMillis(); }

    static final class Mail {
        String id = J.guid(), parentId, content = "", draftRecipients = "[]"; int from; boolean draft;
        List<Integer> to = new ArrayList<>(); Set<Integer> unread = new HashSet<>(), deletedFor = new HashSet<>();
        long ms = System.currentTimeMillis(); JsonArray files = new JsonArray();
    }

    static final class ChatGroup {
        String id = J.guid(), name = "", picture = ""; boolean isGroup, defaultName = true; int owner, companyId, productId;
        Set<Integer> members = new LinkedHashSet<>(), blockers = new HashSet<>();
        Map<Integer, Integer> unread = new HashMap<>(); Map<Integer, Long> clearedAt = new HashMap<>(), mutedUntil = new HashMap<>();
        long ms = System.currentTimeMillis(), lastMs;
    }

    static final class ChatMsg {
        String id = J.guid(), groupId, content = ""; int from, type; long ms = System.currentTimeMillis();
        JsonArray attachments = new JsonArray(); Set<Integer> deletedFor = new HashSet<>(); JsonElement newUsers;
    }

    static final class Broadcast {
        int id, userId, companyId, productId, visibility = 1; String guid = J.guid(), title = "", place = "",
                videoUrl = "", city = "", country = "", x = "", y = "", presenterSocket = "", session = J.guid();
        boolean live = true, recorded, deleted; long ms = System.currentTimeMillis();
        Set<String> viewers = new LinkedHashSet<>();
    }

    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<String, Integer> tickets = new HashMap<>();
    static final Map<String, Obj> objs = new LinkedHashMap<>(); // key type:id
    static final Map<String, Obj> objsByGuid = new HashMap<>();
    static final List<Post> posts = new ArrayList<>();
    static final List<Comment> comments = new ArrayList<>();
    static final Map<String, Set<Integer>> likes = new HashMap<>(); // object guid -> users
    static final Set<String> follows = new LinkedHashSet<>(); // "user:type:id" (pointed type)
    static final List<Contact> contacts = new ArrayList<>();
    static final List<Request> requests = new ArrayList<>();
    static final Map<Integer, List<JsonObject>> notifications = new HashMap<>();
    static final Map<Integer, Set<String>> seenNotifications = new HashMap<>();
    static final Map<String, Photo> photos = new LinkedHashMap<>();
    static final Map<String, Album> albums = new LinkedHashMap<>();
    static final List<Mail> mails = new ArrayList<>();
    static final Map<String, ChatGroup> chatGroups = new LinkedHashMap<>();
    static final List<ChatMsg> chatMsgs = new ArrayList<>();
    static final Map<Integer, Broadcast> broadcasts = new LinkedHashMap<>();
    static final Map<String, List<Integer>> shares = new HashMap<>(); // shared object -> users
    static final Map<String, JsonObject> devices = new LinkedHashMap<>(); // GCM registration id -> last registration
    static final Map<String, List<JsonObject>> pushes = new HashMap<>(); // GCM registration id -> pushes sent to it
    static final List<JsonObject> reports = new ArrayList<>();
    /** What the social networks received from cross-posting, by user e-mail (the networks' own side). */
    static final Map<String, List<JsonObject>> crossPosts = new HashMap<>();
    static final List<JsonObject> news = new ArrayList<>();
    static final Map<String, List<String>> outbox = new HashMap<>(); // e-mail -> mails "sent" (activation, password)
    static final Map<Integer, List<String>> phonebooks = new HashMap<>(); // user id -> e-mail addresses of the uploaded phone book
    static final AtomicInteger seq = new AtomicInteger(1000);

    static int next() { return seq.incrementAndGet(); }

    // ---------------------------------------------------------------- look-ups

    static User user(int id) { return users.get(id); }

    static User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    static User byGuid(String guid) {
        for (User u : users.values()) if (u.guid.equalsIgnoreCase(guid == null ? "" : guid)) return u;
        return null;
    }

    static User byTicket(String t) {
        Integer id = t == null ? null : tickets.get(t.trim());
        return id == null ? null : users.get(id);
    }

    static String newTicket(User u) {
        String t = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString((u.id + ":" + J.guid()).getBytes());
        tickets.put(t, u.id);
        return t;
    }

    static Obj obj(int type, int id) { return objs.get(type + ":" + id); }

    static Obj obj(String guid) { return guid == null ? null : objsByGuid.get(guid.toLowerCase()); }

    static List<Obj> objs(int type) {
        List<Obj> l = new ArrayList<>();
        for (Obj o : objs.values()) if (o.type == type) l.add(o);
        return l;
    }

    /** The pending request of a kind sent to a user, by its id or GUID; null when there is none. */
    static Request request(String kind, int to, String id) {
        for (Request r : requests) if (r.kind.equals(kind) && r.to == to && (id.equals("" + r.id) || id.equalsIgnoreCase(r.guid))) return r;
        return null;
    }

    static Obj put(Obj o) { objs.put(o.type + ":" + o.id, o); objsByGuid.put(o.guid.toLowerCase(), o); return o; }

    /** The blogs or jobs (kind "blogs", "jobs") a user has are replaced by count new ones, "Blog 1", "Job 1" and so on; a url, if given, is each one's external link. */
    static int publish(String kind, String email, int count, String url) {
        User u = byEmail(email);
        int type = kind.equals("jobs") ? JOB : BLOG;
        for (Obj o : objs(type)) if (o.owner == u.id) { objs.remove(type + ":" + o.id); objsByGuid.remove(o.guid.toLowerCase()); }
        for (int i = 1; i <= count; i++) {
            Obj o = new Obj();
            o.type = type; o.id = next(); o.guid = J.guid(kind, o.id); o.owner = u.id; o.name = (type == JOB ? "Job " : "Blog ") + i;
            o.d.addProperty("picture", o.guid + ".jpg");
            if (!url.isEmpty()) o.d.addProperty("url", url);
            o.admins.add(o.owner);
            put(o);
        }
        return count;
    }

    static Post post(String id) {
        for (Post p : posts) if (p.id.equalsIgnoreCase(id == null ? "" : id)) return p;
        return null;
    }

    static Comment comment(String id) {
        for (Comment c : comments) if (c.id.equalsIgnoreCase(id == null ? "" : id)) return c;
        return null;
    }

    /** Name and picture of any owner (user or object). */
    static String nameOf(int type, int id) {
        if (type == USER) { User u = user(id); return u == null ? "" : u.full(); }
        Obj o = obj(type, id); return o == null ? "" : o.name;
    }

    static String pictureOf(int type, int id) {
        if (type == USER) { User u = user(id); return u == null ? "" : u.picture; }
        Obj o = obj(type, id); return o == null ? "" : o.str("picture");
    }

    static String guidOf(int type, int id) {
        if (type == USER) { User u = user(id); return u == null ? null : u.guid; }
        Obj o = obj(type, id); return o == null ? null : o.guid;
    }

    // ---------------------------------------------------------------- relations

    static Contact contact(int a, int b) {
        for (Contact c : contacts) if ((c.from == a && c.to == b) || (c.from == b && c.to == a)) return c;
        return null;
    }

    /** StatusContact as the app reads it, from a's side: 1 none, 2 b asked a, 3 a asked b, 4 connected. */
    static int status(int a, int b) {
        Contact c = contact(a, b);
        if (c == null) return 1;
        if (c.accepted) return 4;
        return c.from == a ? 3 : 2;
    }

    static List<Integer> connections(int userId) {
        List<Integer> l = new ArrayList<>();
        for (Contact c : contacts) if (c.accepted && (c.from == userId || c.to == userId)) l.add(c.from == userId ? c.to : c.from);
        return l;
    }

    static boolean follows(int userId, int type, int id) { return follows.contains(userId + ":" + type + ":" + id); }

    static List<Integer> followers(int type, int id) {
        List<Integer> l = new ArrayList<>();
        for (String f : follows) { String[] p = f.split(":"); if (p[1].equals("" + type) && p[2].equals("" + id)) l.add(Integer.parseInt(p[0])); }
        return l;
    }

    static List<String[]> following(int userId) {
        List<String[]> l = new ArrayList<>();
        for (String f : follows) { String[] p = f.split(":"); if (p[0].equals("" + userId)) l.add(p); }
        return l;
    }

    static Set<Integer> likers(String guid) { return likes.computeIfAbsent(guid.toLowerCase(), k -> new LinkedHashSet<>()); }

    static int countComments(String objectId) {
        int n = 0;
        for (Comment c : comments) if (!c.deleted && c.objectId.equalsIgnoreCase(objectId) && c.parentId.isEmpty()) n++;
        return n;
    }

    /**
     * Adds a notification for a user (not for the actor himself) as the app reads it: type is its
     * TypeOfNotification (7 post on the wall, 9 comment, 15 like, 17 follow, 19 share, 21 tag or mention,
     * 37 job application, 43 user group member, 62 connection accepted, 66 poll vote) and kind its
     * NotificationInfo.TypeOfNotification (e.g. "CommentPostUserOwner"), which picks the text and what a tap
     * opens. The object is objectId (a GUID) of the app's object type, owned by the user ownerId (ObjectId1);
     * text is the object's title or content. Returns the record, for the caller to add to (null when none).
     */
    static JsonObject alert(int toUser, int actor, int type, String kind, String objectId, int objectType, int ownerId, String text) {
        if (toUser == actor || user(toUser) == null || user(actor) == null) return null;
        User a = user(actor), to = user(toUser), owner = user(ownerId);
        long now = System.currentTimeMillis();
        JsonObject info = J.o("ObjectId", objectId, "ObjectIdType", objectType, "ObjectIdFriendlyUrl", "",
                "ObjectId1", owner == null ? null : owner.guid, "ObjectId1Type", USER, "ObjectId1FriendlyUrl", owner == null ? "" : owner.url(),
                "ContentDescription", text, "OwnerShortTypeInfo", text, "TypeOfNotification", kind,
                "ActionUserGuid", a.guid, "ActionUserProfilePicture", a.picture, "ActionUserFullName", a.full(), "ActionUserUserId", actor,
                "ActionUserType", USER, "ActionUserGender", a.gender, "ActionUserFriendlyUrl", a.url(),
                "OwnerUserId", toUser, "OwnerFullName", to.full(), "OwnerFriendlyUrl", to.url(), "OwnerProfilePicture", to.picture,
                "IsReference", false);
        JsonObject n = J.o("IdNotifications", J.guid(), "IdTypeOfNotification", type, "TypeOfNotification", type,
                "ActionUserProfileid", a.guid, "ShortComment", text, "DateCreated", J.isoMs(now), "DateCreatedI", J.ticks(now),
                "CmtOwnerId", toUser, "FullName", to.full(), "OrigObjectId", objectId, "NotificationInfo", info, "IsPreview", false,
                "ReplyToIdCmt", "");
        notifications.computeIfAbsent(toUser, k -> new ArrayList<>()).add(0, n);
        push(toUser, a.full() + (text.isEmpty() || text.equals(a.full()) ? "" : ": " + text), String.join("|", "1", J.s(n, "IdNotifications"),
                kind, "" + USER, objectId, owner == null ? "" : owner.guid, a.full().replace("|", ""), a.picture.replace(".jpg", "")));
        return n;
    }

    /**
     * Sends a GCM push to every device the user signed in on (PostRegisterDevice, active): its "message"
     * and its "cnt", "|"-separated, first the kind (1 notification, 2 message, 3 request, 5 chat, 6 live broadcast).
     */
    static void push(int toUser, String message, String cnt) {
        for (JsonObject d : devices.values())
            if (J.i(d, "userId", 0) == toUser && J.b(d, "isActive") && !J.s(d, "deviceId").isEmpty())
                pushes.computeIfAbsent(J.s(d, "deviceId"), k -> new ArrayList<>()).add(J.o("message", message, "cnt", cnt));
    }

    static void mail(String email, String text) { outbox.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>()).add(text); }

    // ---------------------------------------------------------------- seed

    static void load(JsonObject seed) {
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = J.i(o, "id", 0); u.guid = J.guid("user", u.id); u.email = J.s(o, "email"); u.password = J.s(o, "password");
            u.first = J.s(o, "first"); u.last = J.s(o, "last"); u.job = J.s(o, "job"); u.company = J.s(o, "company");
            u.city = J.s(o, "city"); u.country = J.s(o, "country"); u.gender = J.i(o, "gender", 1);
            u.picture = u.guid + ".jpg"; u.approved = !o.has("approved") || J.b(o, "approved");
            u.skipGuides = !o.has("skipGuides") || J.b(o, "skipGuides");
            if (!u.approved) u.code = Integer.toHexString(u.guid.hashCode());
            users.put(u.id, u);
        }
        for (JsonElement e : arr(seed, "connections")) {
            JsonArray p = e.getAsJsonArray(); Contact c = new Contact();
            c.from = p.get(0).getAsInt(); c.to = p.get(1).getAsInt(); c.id = next(); c.accepted = true; contacts.add(c);
        }
        for (JsonElement e : arr(seed, "requests")) {
            JsonArray p = e.getAsJsonArray(); Contact c = new Contact();
            c.from = p.get(0).getAsInt(); c.to = p.get(1).getAsInt(); c.id = next(); contacts.add(c);
        }
        for (JsonElement e : arr(seed, "follows")) {
            JsonArray p = e.getAsJsonArray(); follows.add(p.get(0).getAsInt() + ":" + p.get(1).getAsInt() + ":" + p.get(2).getAsInt());
        }
        String[][] kinds = {{"companies", "" + COMPANY, "name"}, {"products", "" + PRODUCT, "name"}, {"events", "" + EVENT, "title"},
                {"communities", "" + COMMUNITY, "name"}, {"jobs", "" + JOB, "title"}, {"blogs", "" + BLOG, "title"},
                {"documents", "" + DOCUMENT, "title"}, {"polls", "" + POLL, "question"}, {"questions", "" + QUESTION, "title"}};
        for (String[] k : kinds) {
            for (JsonElement e : arr(seed, k[0])) {
                JsonObject d = e.getAsJsonObject(); Obj o = new Obj();
                o.type = Integer.parseInt(k[1]); o.id = J.i(d, "id", 0); o.guid = J.guid(k[0], o.id); o.name = J.s(d, k[2]);
                o.owner = J.i(d, "owner", 1); o.d = d;
                if (!d.has("picture")) d.addProperty("picture", o.guid + ".jpg");
                for (JsonElement m : arr(d, "members")) o.members.add(m.getAsInt());
                o.admins.add(o.owner);
                if (d.has("attending")) for (Map.Entry<String, JsonElement> a : d.getAsJsonObject("attending").entrySet())
                    o.attending.put(Integer.parseInt(a.getKey()), a.getValue().getAsInt());
                for (JsonElement m : arr(d, "invited")) o.invited.add(m.getAsInt());
                int n = 1;
                for (JsonElement ignored : arr(d, "answers")) o.answers.add(new int[]{o.id * 100 + n++});
                if (d.has("ago")) o.created = System.currentTimeMillis() - d.get("ago").getAsLong() * 60000L;
                put(o);
            }
        }
        for (Obj o : objs.values()) for (int id : o.invited) if (id > 0 && (o.type == EVENT || o.type == COMMUNITY)) {
            Request r = new Request(); r.kind = o.type == EVENT ? "EventInvitation" : "UserGroupMember"; r.to = id; r.from = o.owner; r.obj = o;
            requests.add(r);
        }
        for (JsonElement e : arr(seed, "otherRequests")) { // {"kind", "to", "from", "object": "kind:id", "other"}
            JsonObject d = e.getAsJsonObject(); Request r = new Request();
            r.kind = J.s(d, "kind"); r.to = J.i(d, "to", 0); r.from = J.i(d, "from", 0); r.other = J.i(d, "other", 0);
            String[] k = J.s(d, "object").split(":");
            for (String[] kind : kinds) if (k.length == 2 && kind[0].equals(k[0])) r.obj = obj(Integer.parseInt(kind[1]), Integer.parseInt(k[1]));
            if (r.kind.equals("UserGroupMember") || r.kind.equals("EventInvitation")) r.obj.invited.add(r.to);
            requests.add(r);
        }
        for (JsonElement e : arr(seed, "news")) news.add(e.getAsJsonObject());
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(seed, "posts")) {
            JsonObject d = e.getAsJsonObject(); Post p = new Post();
            p.authorType = J.i(d, "authorType", USER); p.authorId = J.i(d, "author", 1); p.byUser = J.i(d, "byUser", p.authorId);
            p.wallType = J.i(d, "wallType", p.authorType); p.wallId = J.i(d, "wall", p.authorId);
            p.contents = J.s(d, "text"); p.ms = now - J.i(d, "ago", 60) * 60000L; p.typeOfPost = J.i(d, "typeOfPost", 1);
            if (d.has("link")) { p.linkUrl = J.s(d, "link"); p.linkTitle = J.s(d, "linkTitle"); p.linkDesc = J.s(d, "linkDescription"); }
            if (d.has("object")) { // "kind:id" of a seeded object the post presents
                String[] k = J.s(d, "object").split(":");
                Obj o = null;
                for (String[] kind : kinds) if (kind[0].equals(k[0])) o = obj(Integer.parseInt(kind[1]), Integer.parseInt(k[1]));
                if (o != null) p.extra.addProperty("object", o.guid);
            }
            posts.add(p);
        }
        posts.sort((a, b) -> Long.compare(b.ms, a.ms));
    }

    static Collection<JsonElement> arr(JsonObject o, String k) {
        List<JsonElement> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) o.getAsJsonArray(k).forEach(l::add);
        return l;
    }
}
