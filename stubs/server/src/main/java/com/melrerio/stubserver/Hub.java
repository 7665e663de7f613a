// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Hub: the ASP.NET SignalR 2 hub "solChat": connections (negotiate, transports, keep-alives, aborts), hub
// invocations {"H","M","A","I"} answered with {"I","R"} or {"I","E"}, and the server-to-client calls
// {"C","M":[{"H","M","A"}]} fanned out to the other connected users.
package com.melrerio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.melrerio.stubserver.Store.ChatGroup;
import com.melrerio.stubserver.Store.ChatMsg;
import com.melrerio.stubserver.Store.User;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.FullHttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Hub {
    static final String HUB = "solChat";

    /** One SignalR connection (one app process); the user and device come from the custom query "userId~deviceId", a TV's id from joinTVDevice. */
    static final class Conn {
        String id = UUID.randomUUID().toString(), token, device = "", kind = "";
        int userId, tvId; boolean joined, tv; long cursor, lastSeen = System.currentTimeMillis();
        Channel channel; // ws or sse channel
        Deque<String> queue = new ArrayDeque<>();
        ChannelHandlerContext pollCtx; FullHttpRequest pollReq;
    }

    static final Map<String, Conn> conns = new ConcurrentHashMap<>(); // token -> conn
    /** Messages not yet acknowledged, per "userId~deviceId". */
    static final Map<String, Map<String, ChatMsg>> pending = new HashMap<>();
    /** Known devices of each user (from joinMobile). */
    static final Map<Integer, Set<String>> userDevices = new HashMap<>();
    /** Legacy calls: group id -> call state. */
    static final Map<String, JsonObject> calls = new HashMap<>();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "hub-timer"); t.setDaemon(true); return t; });

    static {
        // keep-alives (the client reads with a 15 s timeout and expects one within KeepAliveTimeout) and
        // the clean-up of connections whose transport went away for longer than DisconnectTimeout
        timer.scheduleAtFixedRate(() -> {
            // Keep-alives go out every 5 s here. ASP.NET SignalR sends them once per KeepAlive
            // interval instead, which is 10 s by default, half the KeepAliveTimeout of 20 that
            // negotiate advertises.
            long now = System.currentTimeMillis();
            for (Conn c : conns.values()) {
                if (c.channel != null && c.channel.isActive()) { Http.push(c.channel, c.kind, "{}"); c.lastSeen = now; }
                else if (c.pollCtx != null) c.lastSeen = now;
                else if (now - c.lastSeen > 30000) synchronized (Store.LOCK) { drop(c); }
            }
        }, 5, 5, TimeUnit.SECONDS);
    }

    // ---------------------------------------------------------------- transport side

    static Conn negotiate(Http.Req req) {
        Conn c = new Conn();
        for (String key : req.query.keySet()) {
            int i = key.indexOf('~');
            if (i > 0) { c.userId = J.toInt(key.substring(0, i), 0); c.device = key.substring(i + 1); }
        }
        c.token = c.id + ":" + UUID.randomUUID();
        conns.put(c.token, c);
        return c;
    }

    static Conn conn(String token) { return token == null ? null : conns.get(token); }

    static void attach(Conn c, Channel ch, String kind, String action) {
        synchronized (Store.LOCK) {
            c.kind = kind; c.channel = ch; c.lastSeen = System.currentTimeMillis();
            if (!kind.equals("lp")) Http.push(ch, kind, J.GSON.toJson(J.o("C", "" + c.cursor, "S", 1, "M", J.a())));
            if (ch != null) while (!c.queue.isEmpty()) Http.push(ch, kind, c.queue.poll());
        }
    }

    static void transportClosed(Conn c, Channel ch) {
        synchronized (Store.LOCK) { if (c.channel == ch) { c.channel = null; c.lastSeen = System.currentTimeMillis(); } }
    }

    static void park(Conn c, ChannelHandlerContext ctx, FullHttpRequest fr) {
        synchronized (Store.LOCK) {
            c.lastSeen = System.currentTimeMillis();
            if (c.pollCtx != null) flushPoll(c);
            c.pollCtx = ctx; c.pollReq = fr;
            if (!c.queue.isEmpty()) { flushPoll(c); return; }
        }
        // An idle poll is answered after 10 s here. ASP.NET SignalR holds a long poll open for up
        // to ConnectionTimeout, which is 110 s by default and is the value negotiate advertises in
        // this stub.
        Http.later(ctx.channel(), () -> { synchronized (Store.LOCK) { if (c.pollReq == fr) flushPoll(c); } }, 10000);
    }

    static void flushPoll(Conn c) {
        JsonArray msgs = new JsonArray();
        while (!c.queue.isEmpty()) {
            JsonObject w = J.parse(c.queue.poll()).getAsJsonObject();
            w.getAsJsonArray("M").forEach(msgs::add);
        }
        ChannelHandlerContext ctx = c.pollCtx; FullHttpRequest fr = c.pollReq;
        c.pollCtx = null; c.pollReq = null; c.lastSeen = System.currentTimeMillis();
        Http.answerPoll(ctx, fr, J.GSON.toJson(J.o("C", "" + c.cursor, "M", msgs)));
    }

    static void abort(Conn c) { synchronized (Store.LOCK) { drop(c); } }

    static void drop(Conn c) {
        if (conns.remove(c.token) == null) return;
        if (c.channel != null) c.channel.close();
        if (c.pollCtx != null) flushPoll(c);
        if (c.joined && connsOf(c.userId).isEmpty()) announce(c.userId, true);
    }

    /** Sends a hub call to one connection through whatever transport it has. */
    static void send(Conn c, String method, Object... args) {
        JsonObject m = J.o("H", HUB, "M", method, "A", J.a(args));
        c.cursor++;
        String payload = J.GSON.toJson(J.o("C", "" + c.cursor, "M", J.a(m)));
        if (c.channel != null && c.channel.isActive()) Http.push(c.channel, c.kind, payload);
        else {
            c.queue.add(payload);
            if (c.pollCtx != null) flushPoll(c);
        }
    }

    static void sendUser(int userId, Conn except, String method, Object... args) {
        for (Conn c : connsOf(userId)) if (c != except) send(c, method, args);
    }

    static List<Conn> connsOf(int userId) {
        List<Conn> l = new ArrayList<>();
        for (Conn c : conns.values()) if (c.joined && c.userId == userId) l.add(c);
        return l;
    }

    static Conn byId(String connectionId) {
        for (Conn c : conns.values()) if (c.id.equalsIgnoreCase(connectionId == null ? "" : connectionId)) return c;
        return null;
    }

    /** Handles one client frame: a hub invocation; returns the reply frame. */
    static String receive(Conn c, String data) {
        JsonElement e = J.parse(data);
        if (!e.isJsonObject() || !e.getAsJsonObject().has("M")) return "";
        JsonObject inv = e.getAsJsonObject();
        String id = J.s(inv, "I"), method = J.s(inv, "M");
        JsonArray args = inv.has("A") && inv.get("A").isJsonArray() ? inv.getAsJsonArray("A") : new JsonArray();
        synchronized (Store.LOCK) {
            c.lastSeen = System.currentTimeMillis();
            try {
                Object r = invoke(c, method, args);
                JsonObject reply = J.o("I", id);
                if (r != null) reply.add("R", J.el(r));
                return J.GSON.toJson(reply);
            } catch (Exception ex) {
                ex.printStackTrace();
                // E carries the method name and the exception text here. ASP.NET SignalR, with
                // detailed errors off by default, sends only a generic message naming the hub
                // method.
                return J.GSON.toJson(J.o("I", id, "E", method + ": " + ex));
            }
        }
    }

    // ---------------------------------------------------------------- views

    static int presence(User u) { return connsOf(u.id).isEmpty() ? 2 : u.chatStatus; }

    static List<String> clientIds(int userId) {
        List<String> l = new ArrayList<>();
        for (Conn c : connsOf(userId)) l.add(c.id);
        return l;
    }

    static String pairId(int a, int b) {
        return UUID.nameUUIDFromBytes(("pair:" + Math.min(a, b) + ":" + Math.max(a, b)).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static ChatGroup pair(int a, int b) {
        String id = pairId(a, b);
        ChatGroup g = Store.chatGroups.get(id);
        if (g == null) { g = new ChatGroup(); g.id = id; g.members.add(a); g.members.add(b); Store.chatGroups.put(id, g); }
        return g;
    }

    static ChatGroup group(String id) { return id == null ? null : Store.chatGroups.get(id.toLowerCase()); }

    static ChatMsg last(ChatGroup g, int viewer) {
        ChatMsg last = null;
        for (ChatMsg m : Store.chatMsgs) if (visible(m, g, viewer)) last = m;
        return last;
    }

    static boolean visible(ChatMsg m, ChatGroup g, int viewer) {
        return m.groupId.equals(g.id) && !m.deletedFor.contains(viewer) && m.ms > g.clearedAt.getOrDefault(viewer, 0L);
    }

    static boolean muted(ChatGroup g, int viewer) { return g.mutedUntil.getOrDefault(viewer, 0L) > System.currentTimeMillis(); }

    /** ChatUserViewModel of a 1:1 contact (other) as viewer sees it. */
    static JsonObject userView(int viewer, User o) {
        ChatGroup g = pair(viewer, o.id);
        ChatMsg lm = last(g, viewer);
        List<String> clients = clientIds(o.id);
        int st = presence(o);
        return J.o("IdChatUsers", o.id, "IsActive", true, "UserId", o.id, "CurrentJob", o.job, "Status", "" + st,
                "FullName", o.full(), "FirstName", o.first, "FriendlyUrl", o.url(), "Active", st == 0 ? "online" : "offline",
                "ActiveFrom", 0, "IsAfk", false, "HisBlock", g.blockers.contains(o.id), "MyBlock", g.blockers.contains(viewer),
                "LastActivityInt", J.ticks(Math.max(g.lastMs, o.created)), "LastMessage", lm == null ? "" : lm.content,
                "LastMessageTime", lm == null ? "" : J.iso(lm.ms), "LastMessageTimeInt", lm == null ? 0L : J.ticks(lm.ms),
                "LastActivity", J.iso(Math.max(g.lastMs, o.created)), "ProfilePicture", o.picture, "UserListName", o.full(),
                "IsGroup", false, "GroupId", g.id, "ProfileId", o.guid, "NumUnread", g.unread.getOrDefault(viewer, 0),
                "VideoId", clients.isEmpty() ? null : clients.get(0), "IsOwner", false, "IsRegister", true, "WithPicture", true,
                "Clients", clients, "isDirect", true, "MN", muted(g, viewer), "OrganisationLogo", "",
                "isLastMessageAttachment", lm != null && lm.attachments.size() > 0, "CompanyId", g.companyId, "ProductId", g.productId,
                "GroupOwnerId", 0, "showInRecentsTab", lm != null, "showInPaginatedTab", true, "ChatTVDeviceList", J.a(),
                "CGroupList", J.a(), "groupChatUserList", J.a());
    }

    /** ChatUserViewModel of a group chat. */
    static JsonObject groupView(int viewer, ChatGroup g) {
        ChatMsg lm = last(g, viewer);
        JsonArray members = new JsonArray(); List<String> clients = new ArrayList<>();
        for (int m : g.members) { User u = Store.user(m); if (u != null) { members.add(client(u, g)); clients.addAll(clientIds(m)); } }
        return J.o("IdChatUsers", 0, "IsActive", true, "UserId", 0, "CurrentJob", "", "Status", "0", "FullName", g.name,
                "FirstName", g.name, "FriendlyUrl", "", "Active", "online", "ActiveFrom", 0, "IsAfk", false, "HisBlock", false,
                "MyBlock", false, "LastActivityInt", J.ticks(Math.max(g.lastMs, g.ms)), "LastMessage", lm == null ? "" : lm.content,
                "LastMessageTime", lm == null ? "" : J.iso(lm.ms), "LastMessageTimeInt", lm == null ? 0L : J.ticks(lm.ms),
                "LastActivity", J.iso(Math.max(g.lastMs, g.ms)), "ProfilePicture", g.picture, "UserListName", g.name, "IsGroup", true,
                "GroupId", g.id, "ProfileId", g.id, "NumUnread", g.unread.getOrDefault(viewer, 0), "IsOwner", g.owner == viewer,
                "IsRegister", true, "WithPicture", !g.picture.isEmpty(), "Clients", clients, "isDirect", false,
                "MN", muted(g, viewer), "OrganisationLogo", "", "isLastMessageAttachment", lm != null && lm.attachments.size() > 0,
                "CompanyId", g.companyId, "ProductId", g.productId, "GroupOwnerId", g.owner, "showInRecentsTab", lm != null,
                "showInPaginatedTab", true, "ChatTVDeviceList", J.a(), "CGroupList", J.a(), "groupChatUserList", members);
    }

    /** ChatUserClientView of a user in a chat. */
    static JsonObject client(User u, ChatGroup g) {
        List<String> clients = clientIds(u.id); int st = presence(u);
        return J.o("UserId", u.id, "ActiveFrom", 0, "FullName", u.full(), "FirstName", u.first, "Status", "" + st,
                "ProfileId", u.guid, "ShortName", u.first, "ProfilePicture", u.picture, "LastMessageTimeInt", 0,
                "Active", st == 0 ? "online" : "offline", "Clients", clients, "DateCreated1", J.ticks(u.created),
                "LastActivityInt", J.ticks(System.currentTimeMillis()), "LastActivity1", J.ticks(System.currentTimeMillis()),
                "GroupId", g == null ? null : g.id, "GroupName", g == null ? "" : (g.isGroup ? g.name : u.full()),
                "IsDefaultGroupName", g == null || g.defaultName, "IsGroup", g != null && g.isGroup, "IsOwner", g != null && g.owner == u.id,
                "WithPicture", true, "IsActive", true, "NumUnread", 0, "UnreadMessages", 0, "IsRegister", true,
                "UserListName", u.full(), "VideoId", clients.isEmpty() ? null : clients.get(0), "JobTitle", u.job, "isChecked", false,
                "CGroupList", J.a());
    }

    static JsonObject message(ChatMsg m) {
        User u = Store.user(m.from);
        JsonObject sender = u == null ? J.o("UserId", m.from, "FullName", "") : J.o("UserId", u.id, "FullName", u.full(), "FirstName", u.first,
                "ProfileId", u.guid, "ProfilePicture", u.picture, "CurrentJob", u.job, "Status", "" + presence(u), "IsGroup", false);
        return J.o("MessageId", m.id, "MessageFrom", m.from, "Content", m.content, "MessageType", m.type, "User", sender,
                "isOfflineMessageBeingResent", false, "TimeOfSendingI", J.ticks(m.ms), "CompanyName", u == null ? "" : u.company,
                "JobTitle", u == null ? "" : u.job, "FromDate", "", "When", J.iso(m.ms), "IsSend", 1, "itemType", "Message",
                "GroupId", m.groupId, "NewUsers", m.newUsers == null ? null : m.newUsers.toString(), "Attachments", m.attachments,
                "City", u == null ? "" : u.city, "Country", u == null ? "" : u.country, "TotalMessages", 0, "NewUsersF", newUsersF(m));
    }

    /** For a message that added people: each member's view of the group (its name and its member list). */
    static JsonArray newUsersF(ChatMsg m) {
        JsonArray out = new JsonArray();
        ChatGroup g = group(m.groupId);
        if (m.newUsers == null || g == null || !g.isGroup) return out;
        JsonArray users = new JsonArray();
        for (int id : g.members) { User u = Store.user(id); if (u != null) users.add(client(u, g)); }
        for (int id : g.members) out.add(J.o("GroupName", g.name, "UserId", id, "Users", users));
        return out;
    }

    static JsonObject groupClient(ChatGroup g, int viewer, boolean withMessages) {
        JsonArray users = new JsonArray(), msgs = new JsonArray();
        for (int m : g.members) { User u = Store.user(m); if (u != null) users.add(client(u, g)); }
        if (withMessages) for (JsonObject m : history(g, viewer, Long.MAX_VALUE, 30)) msgs.add(m);
        ChatMsg lm = last(g, viewer);
        User owner = Store.user(g.owner);
        return J.o("GroupId", g.id, "GroupName", g.name, "ShortName", g.name, "IsGroup", true, "GroupChatUsers", users,
                "Messages", msgs, "WithPicture", !g.picture.isEmpty(), "FullName", g.name, "OwnerId", g.owner, "Status", "0",
                "Active", "online", "LastActivity", J.iso(Math.max(g.ms, g.lastMs)), "LastActivityInt", J.ticks(Math.max(g.ms, g.lastMs)),
                "LastMessageTimeInt", lm == null ? 0L : J.ticks(lm.ms), "UserId", "" + g.owner,
                "ProfileId", owner == null ? g.id : g.id, "IsOwner", g.owner == viewer, "IsActive", true, "ProfilePicture", g.picture);
    }

    /** The last n messages before a time, oldest first. */
    static List<JsonObject> history(ChatGroup g, int viewer, long beforeMs, int n) {
        List<ChatMsg> l = new ArrayList<>();
        for (ChatMsg m : Store.chatMsgs) if (visible(m, g, viewer) && m.ms < beforeMs) l.add(m);
        List<JsonObject> out = new ArrayList<>();
        for (ChatMsg m : l.subList(Math.max(0, l.size() - n), l.size())) out.add(message(m));
        return out;
    }

    /** Tells the user's contacts (and the user's other connections) the user's presence. */
    static void announce(int userId, boolean disconnect) {
        User u = Store.user(userId);
        if (u == null) return;
        Set<Integer> peers = new LinkedHashSet<>(Store.connections(userId));
        for (ChatGroup g : Store.chatGroups.values()) if (g.members.contains(userId)) peers.addAll(g.members);
        peers.remove(userId);
        for (int p : peers) sendUser(p, null, "AddUser", userView(p, u), disconnect);
    }

    // ---------------------------------------------------------------- hub methods

    static Object invoke(Conn c, String method, JsonArray a) {
        User me = Store.user(c.userId);
        switch (method.toLowerCase()) {
            case "joinmobile": case "jointvdevice": {
                c.tv = method.equalsIgnoreCase("joinTVDevice");
                if (!c.tv) c.userId = J.toInt(str(a, 0), c.userId); else c.tvId = J.toInt(str(a, 0), 0);
                c.device = str(a, 3).isEmpty() ? c.device : str(a, 3);
                c.joined = true;
                userDevices.computeIfAbsent(c.userId, k -> new LinkedHashSet<>()).add(c.device);
                me = Store.user(c.userId);
                if (me != null) {
                    JsonArray list = new JsonArray();
                    list.add(userView(me.id, me)); // the first entry is the user signing on, the rest the chat list
                    for (int p : Store.connections(me.id)) { // the paged tabs take their rows from the paging calls
                        User o = Store.user(p);
                        if (o != null) { JsonObject v = userView(me.id, o); v.addProperty("showInPaginatedTab", false); list.add(v); }
                    }
                    send(c, "LogOn", list);
                    announce(me.id, false);
                }
                return null;
            }
            case "getchatcontactspaging": return contactsPage(c.userId, J.toInt(str(a, 1), 1), J.toInt(str(a, 2), 20));
            case "getchatgroupspaging": {
                List<ChatGroup> gs = new ArrayList<>();
                for (ChatGroup g : Store.chatGroups.values()) if (g.isGroup && g.members.contains(c.userId)) gs.add(g);
                gs.sort(Comparator.comparingLong((ChatGroup g) -> Math.max(g.lastMs, g.ms)).reversed());
                int page = Math.max(1, J.toInt(str(a, 2), 1)), size = Math.max(1, J.toInt(str(a, 3), 20));
                JsonArray out = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(gs.size(), page * size); i++) out.add(groupView(c.userId, gs.get(i)));
                return J.o("TotalPages", Math.max(1, (gs.size() + size - 1) / size), "Groups", out, "count", gs.size(), "Count", gs.size());
            }
            case "refreshpresence": {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(a, 0)) {
                    User u = Store.user(J.i(e, "UserId", 0));
                    if (u != null) out.add(J.o("UserId", u.id, "Status", presence(u)));
                }
                return out;
            }
            case "searchpeople": {
                String q = str(a, 0).toLowerCase();
                JsonArray out = new JsonArray();
                for (User u : Store.users.values())
                    if (u.id != c.userId && u.approved && (u.full().toLowerCase().contains(q) || u.email.toLowerCase().contains(q))) out.add(userView(c.userId, u));
                for (ChatGroup g : Store.chatGroups.values())
                    if (g.isGroup && g.members.contains(c.userId) && g.name.toLowerCase().contains(q)) out.add(groupView(c.userId, g));
                return out;
            }
            case "getchatnotificationssettings":
                return J.o("IdChatUsers", c.userId, "BrowserNotifications", me != null && me.browserOn, "SoundNotifications", me != null && me.soundOn,
                        "ContactListSorted", false, "SoundMobileNotifications", me != null && me.soundOn,
                        "PushMobileNotifications", me != null && me.pushOn, "VibrateOnNotification", me != null && me.vibrateOn);
            case "updatechatnotificationssettingsmobile":
                if (me != null) { me.soundOn = bool(a, 1); me.pushOn = bool(a, 2); }
                return null;
            case "changeuserstatus":
                if (me != null) {
                    me.chatStatus = J.toInt(str(a, 0), 0);
                    sendUser(me.id, c, "changePresenceStatus", me.chatStatus);
                    announce(me.id, false);
                }
                return null;
            case "mutenotificationsprivatechat": case "mutenotificationsgroupchat": {
                boolean priv = method.equalsIgnoreCase("MuteNotificationsPrivateChat");
                ChatGroup g = priv ? chatOf(str(a, 4), c.userId, J.toInt(str(a, 1), 0)) : group(str(a, 0));
                boolean mute = bool(a, 2);
                int hours = J.toInt(str(a, 3), 0); // 0: until the user turns it back on
                if (g != null) {
                    if (mute) g.mutedUntil.put(c.userId, hours > 0 ? System.currentTimeMillis() + hours * 3600000L : Long.MAX_VALUE);
                    else g.mutedUntil.remove(c.userId);
                    sendUser(c.userId, c, "privateChatMuteChange", g.id, mute, g.isGroup);
                }
                return null;
            }
            case "blockotherprivatechat": {
                int other = J.toInt(str(a, 1), 0);
                ChatGroup g = chatOf(str(a, 3), c.userId, other);
                boolean block = bool(a, 2);
                if (block) g.blockers.add(c.userId); else g.blockers.remove(c.userId);
                sendUser(c.userId, c, "privateChatBlocker", g.id, block);
                sendUser(other, null, "privateChatBlocked", g.id, block);
                return null;
            }
            case "clientloadmessages": {
                ChatGroup g = chatOf(str(a, 0), c.userId, J.toInt(str(a, 1), 0));
                // the first page starts with a type-8 entry carrying the other user's profile (the chat's header)
                ChatMsg info = new ChatMsg();
                info.groupId = g.id; info.from = g.isGroup ? 0 : otherOf(g, c.userId); info.type = 8; info.ms = g.ms;
                JsonArray page = J.a(message(info));
                for (JsonObject m : history(g, c.userId, Long.MAX_VALUE, 30)) page.add(m);
                return page;
            }
            case "loadgroupchat": {
                ChatGroup g = group(str(a, 0));
                if (g == null || !g.members.contains(c.userId)) throw new IllegalArgumentException("no such group");
                return groupClient(g, c.userId, true);
            }
            case "getoldermessageslong": case "getgroupoldermessageslong": {
                long before = J.msOfTicks(Long.parseLong(str(a, 0).isEmpty() ? "0" : str(a, 0)));
                if (before <= 0) before = Long.MAX_VALUE;
                ChatGroup g = group(str(a, 1));
                if (g == null) g = pair(c.userId, J.toInt(str(a, 1), 0));
                return J.a(history(g, c.userId, before, 20));
            }
            case "getmissedmessages": {
                JsonObject req = a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : new JsonObject();
                String device = J.s(req, "UniqueDeviceId").isEmpty() ? c.device : J.s(req, "UniqueDeviceId");
                JsonArray out = new JsonArray();
                for (ChatMsg m : pending.getOrDefault(c.userId + "~" + device, Map.of()).values()) {
                    ChatGroup g = group(m.groupId);
                    if (g == null) continue;
                    int other = g.isGroup ? 0 : otherOf(g, c.userId);
                    User ou = Store.user(other == 0 ? m.from : other);
                    out.add(J.o("From", client(me, g), "To", ou == null ? null : client(ou, g), "Type", g.isGroup ? 2 : 1, "Message", message(m)));
                }
                return J.o("Messages", out, "ClientIds", clientIds(c.userId));
            }
            case "sendm": return sendM(c, me, a);
            case "acknowledgemessage": case "acknowledgemissedmessage": {
                JsonObject ack = a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : new JsonObject();
                String device = J.s(ack, "UniqueDeviceId").isEmpty() ? c.device : J.s(ack, "UniqueDeviceId");
                Map<String, ChatMsg> p = pending.get(c.userId + "~" + device);
                if (p != null) p.remove(J.s(ack, "Messageid").toLowerCase());
                return null;
            }
            case "typingnew": case "emptytinputnew": {
                ChatGroup g = group(str(a, 1));
                if (g != null) for (int m : g.members) if (m != c.userId)
                    sendUser(m, null, method.equalsIgnoreCase("TypingNew") ? "setTyping" : "clearTyping", c.userId, g.id);
                return null;
            }
            case "clearunreadmessages": {
                ChatGroup g = group(str(a, 0));
                if (g != null) { g.unread.put(c.userId, 0); sendUser(c.userId, c, "UpdateUnreadMessages", g.id, g.isGroup); }
                return null;
            }
            case "deletehistory": {
                ChatGroup g = group(str(a, 0));
                if (g != null) { g.clearedAt.put(c.userId, System.currentTimeMillis()); g.unread.put(c.userId, 0); }
                return null;
            }
            case "deletemessage": {
                for (ChatMsg m : Store.chatMsgs) if (m.id.equalsIgnoreCase(str(a, 2))) m.deletedFor.add(c.userId);
                return null;
            }
            case "sendmessagegeneric": {
                Set<Integer> members = new LinkedHashSet<>(); members.add(c.userId);
                for (JsonElement e : arr(a, 0)) members.add(J.i(e, "UserId", 0));
                ChatGroup g;
                if (members.size() == 2) { members.remove(c.userId); g = pair(c.userId, members.iterator().next()); }
                else g = newGroup(me, members, "");
                post(c, me, g, str(a, 2), arr(a, 3), 0, null);
                return g.id;
            }
            case "startorganisationchat": {
                int orgId = J.toInt(str(a, 3), 0); String orgType = str(a, 4).toLowerCase();
                int type = orgType.contains("prod") || orgType.equals("3") ? Store.PRODUCT : Store.COMPANY;
                Store.Obj o = Store.obj(type, orgId);
                if (o == null) throw new IllegalArgumentException("no such " + (type == Store.PRODUCT ? "product" : "company"));
                ChatGroup g = null;
                for (ChatGroup x : Store.chatGroups.values())
                    if (x.isGroup && x.members.contains(c.userId) && (type == Store.PRODUCT ? x.productId : x.companyId) == orgId) g = x;
                if (g == null) {
                    Set<Integer> members = new LinkedHashSet<>(List.of(c.userId, o.owner));
                    members.addAll(o.admins);
                    g = newGroup(me, members, o.name);
                    if (type == Store.PRODUCT) g.productId = orgId; else g.companyId = orgId;
                    g.defaultName = false;
                }
                post(c, me, g, str(a, 1), arr(a, 2), 0, null);
                return g.id;
            }
            case "loadgroupinfofromnotification": {
                ChatGroup g = group(str(a, 0));
                if (g == null) throw new IllegalArgumentException("no such chat");
                if (g.isGroup) return groupView(c.userId, g);
                return userView(c.userId, Store.user(otherOf(g, c.userId)));
            }
            case "startgroupchatmobile": {
                Set<Integer> members = new LinkedHashSet<>(); members.add(c.userId);
                for (JsonElement e : arr(a, 0)) members.add(J.i(e, "UserId", 0));
                ChatGroup g = newGroup(me, members, str(a, 2));
                if (!str(a, 2).isEmpty()) g.defaultName = false;
                g.picture = str(a, 3);
                JsonArray names = new JsonArray();
                for (int m : members) if (m != c.userId) names.add(J.o("Name", Store.nameOf(Store.USER, m), "UserId", m));
                post(c, me, g, "", new JsonArray(), 4, names);
                for (int m : members) if (m != c.userId) sendUser(m, null, "OpenGroupChat", g.id, groupClient(g, m, false));
                sendUser(c.userId, c, "newGroupChat", g.id, groupClient(g, c.userId, false));
                return groupClient(g, c.userId, true);
            }
            case "adduserstogroupchat": {
                ChatGroup g = group(str(a, 1));
                if (g == null) return null;
                JsonArray names = new JsonArray(); List<Integer> added = new ArrayList<>();
                for (JsonElement e : arr(a, 0)) {
                    int u = J.i(e, "UserId", 0);
                    if (Store.user(u) != null && g.members.add(u)) { added.add(u); names.add(J.o("Name", Store.nameOf(Store.USER, u), "UserId", u)); }
                }
                post(c, me, g, "", new JsonArray(), 4, names);
                for (int u : added) sendUser(u, null, "OpenGroupChat", g.id, groupClient(g, u, false));
                for (int m : g.members) if (!added.contains(m))
                    sendUser(m, null, "AddPeopleAndOpenGroupChat", g.id, groupClient(g, m, false), J.GSON.toJson(names));
                return null;
            }
            case "removeuserfromgroupchat": {
                ChatGroup g = group(str(a, 1));
                int removed = J.toInt(str(a, 3), 0);
                if (g == null || !g.members.contains(removed)) return null;
                String text = J.GSON.toJson(J.o("actionor", c.userId, "actionee", removed,
                        "actionorText", "You removed " + str(a, 4) + " from the group",
                        "actioneeText", str(a, 5) + " removed you from the group",
                        "defaultText", str(a, 5) + " removed " + str(a, 4) + " from the group"));
                post(c, me, g, text, new JsonArray(), 6, null);
                JsonArray notify = J.a(J.o("GroupStatus", true, "GroupName", g.name, "ClientId", "", "UserId", removed));
                for (int m : g.members) sendUser(m, null, m == removed ? "NotifyRemovedFromGroupChat" : "NotifyRemoveUserFromGroupChat", c.userId, g.id, notify);
                g.members.remove(removed);
                Sio.removedFromGroup(g.id, removed);
                return null;
            }
            case "changegroupname": case "changegrouppicture": {
                boolean name = method.equalsIgnoreCase("ChangeGroupName");
                ChatGroup g = group(str(a, 0));
                if (g == null) return null;
                if (name) { g.name = str(a, 1); g.defaultName = false; } else g.picture = str(a, 2);
                String who = name ? str(a, 3) : str(a, 4);
                ChatMsg m = post(c, me, g, J.GSON.toJson(J.o("callerText", who + (name ? " named the group " + g.name : " changed the group picture"))),
                        new JsonArray(), 5, null);
                for (int u : g.members)
                    sendUser(u, null, name ? "OnGroupNameChanged" : "onGroupPictureChanged", g.id, message(m), name ? g.name : g.picture);
                return null;
            }
            case "leavegroupchat": {
                ChatGroup g = group(str(a, 1));
                if (g == null) return null;
                g.members.remove(c.userId);
                if (g.owner == c.userId && !g.members.isEmpty()) g.owner = g.members.iterator().next();
                ChatMsg m = post(c, me, g, J.GSON.toJson(J.o("callerText", str(a, 3) + " left the group")), new JsonArray(), 5, null);
                JsonArray notify = J.a(J.o("GroupStatus", true, "GroupName", g.name, "ClientId", c.id, "UserId", c.userId));
                for (int u : g.members) sendUser(u, null, "NotifyLeaveNew", c.userId, g.id, notify);
                sendUser(c.userId, c, "NotifyLeaveNew", c.userId, g.id, notify);
                return m == null ? null : null;
            }
            case "removegroupchat": {
                ChatGroup g = group(str(a, 1));
                if (g == null) return null;
                JsonElement caller = a.size() > 0 ? a.get(0) : JsonNull.INSTANCE;
                if (g.owner == c.userId) {
                    for (int u : g.members) sendUser(u, u == c.userId ? c : null, "NotifyRemoveGroup", caller, g.id, false);
                    Store.chatGroups.remove(g.id);
                } else {
                    g.members.remove(c.userId);
                    sendUser(c.userId, c, "NotifyRemoveGroup", caller, g.id, true);
                }
                return null;
            }
            case "loadchatdocuments": {
                ChatGroup g = group(str(a, 2));
                JsonArray out = new JsonArray();
                if (g != null) for (ChatMsg m : Store.chatMsgs) if (visible(m, g, c.userId)) m.attachments.forEach(out::add);
                int page = Math.max(1, J.toInt(str(a, 0), 1)), size = Math.max(1, J.toInt(str(a, 1), 100));
                JsonArray paged = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(out.size(), page * size); i++) paged.add(out.get(i));
                return paged;
            }
            case "calluser": return callUser(c, me, a);
            case "callgroup": case "callgroupmember": return callGroup(c, me, a, method.equalsIgnoreCase("CallGroupMember"));
            case "answercalltv": case "answergroupcall": return answer(c, me, a);
            case "toggle": {
                JsonObject call = calls.get(str(a, 0).toLowerCase());
                if (call != null) {
                    JsonObject view = J.o("TypeOfStream", bool(a, 6) ? 2 : 1, "TurnOn", true, "GroupId", str(a, 0), "SenderId", str(a, 1));
                    for (int u : members(call)) if (u != c.userId) sendUser(u, null, "ToggleOtherMember", view);
                }
                return null;
            }
            case "endcall": case "endgroupcallpermanentordynamic": case "endmembergroupcall": return endCall(c, me, a, method);
            case "transfercall": {
                Conn target = deviceConn(c.userId, J.toInt(str(a, 1), 0));
                if (target == null) { send(c, "TransferFailed", 1); return null; }
                send(target, "RecieveMessageFromTv", "transferCall", J.GSON.toJson(J.o("groupId", str(a, 2))));
                return null;
            }
            case "notifyonstreamtransfer": {
                JsonObject call = calls.get(str(a, 4).toLowerCase());
                if (call != null) for (int u : members(call)) if (u != c.userId)
                    sendUser(u, null, "ToggleOtherMember", J.o("TypeOfStream", 2, "TurnOn", true, "GroupId", str(a, 4), "SenderId", str(a, 0)));
                return null;
            }
            case "sendmessagetoandroidtv": {
                Conn target = deviceConn(c.userId, J.toInt(str(a, 3), 0));
                if (target == null) { send(c, "TvClientNotAvailable", 0); return null; }
                send(target, "RecieveMessageFromOwnerTv", str(a, 0), str(a, 1), c.id);
                return null;
            }
            case "sendmessagefromandroidtvtomaster":
                for (Conn o : conns.values()) if (o.joined && !o.tv && o.userId == J.toInt(str(a, 2), 0)) send(o, "RecieveMessageFromTv", str(a, 0), str(a, 1));
                return null;
            case "disconnectclientonunload": {
                // the client leaves the chat (its user goes offline); its transport stays until it stops
                boolean was = c.joined;
                c.joined = false;
                if (was && connsOf(c.userId).isEmpty()) announce(c.userId, true);
                return null;
            }
            default: throw new UnsupportedOperationException("unknown hub method " + method);
        }
    }

    static JsonObject contactsPage(int userId, int page, int size) {
        Set<Integer> ids = new LinkedHashSet<>(Store.connections(userId));
        for (ChatGroup g : Store.chatGroups.values())
            if (!g.isGroup && g.members.contains(userId) && last(g, userId) != null) ids.add(otherOf(g, userId));
        List<JsonObject> views = new ArrayList<>();
        for (int id : ids) { User o = Store.user(id); if (o != null) views.add(userView(userId, o)); }
        views.sort(Comparator.comparingLong((JsonObject v) -> -v.get("LastMessageTimeInt").getAsLong())
                .thenComparing(v -> v.get("FullName").getAsString()));
        page = Math.max(1, page); size = Math.max(1, size);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(views.size(), page * size); i++) out.add(views.get(i));
        return J.o("TotalPages", Math.max(1, (views.size() + size - 1) / size), "Groups", out, "count", views.size(), "Count", views.size());
    }

    static ChatGroup newGroup(User me, Set<Integer> members, String name) {
        ChatGroup g = new ChatGroup();
        g.isGroup = true; g.owner = me == null ? 0 : me.id; g.members.addAll(members);
        if (name == null || name.isEmpty()) {
            List<String> n = new ArrayList<>();
            for (int m : members) { User u = Store.user(m); if (u != null) n.add(u.first); }
            g.name = String.join(", ", n);
        } else g.name = name;
        Store.chatGroups.put(g.id, g);
        return g;
    }

    static int otherOf(ChatGroup g, int me) {
        for (int m : g.members) if (m != me) return m;
        return me;
    }

    /** The chat a client names: a known group id, else the 1:1 chat with the other user. */
    static ChatGroup chatOf(String groupId, int me, int other) {
        ChatGroup g = group(groupId);
        return g != null ? g : pair(me, other);
    }

    static Object sendM(Conn c, User me, JsonArray a) {
        boolean isGroup = bool(a, 4);
        JsonObject to = a.size() > 3 && a.get(3).isJsonObject() ? a.get(3).getAsJsonObject() : new JsonObject();
        ChatGroup g = group(str(a, 1));
        if (g == null && !isGroup) g = pair(c.userId, J.i(to, "UserId", 0));
        if (g == null || !g.members.contains(c.userId)) throw new IllegalArgumentException("not a member of this chat");
        ChatMsg m = post(c, me, g, str(a, 0), arr(a, 5), J.toInt(str(a, 6), 0), null);
        return m.id;
    }

    /** Stores a chat message and delivers it to every member's connections (not the sending one). */
    static ChatMsg post(Conn c, User me, ChatGroup g, String text, JsonArray attachments, int type, JsonElement newUsers) {
        ChatMsg m = new ChatMsg();
        m.groupId = g.id; m.from = c.userId; m.content = text == null ? "" : text; m.type = type; m.newUsers = newUsers;
        for (JsonElement e : attachments) m.attachments.add(e);
        Store.chatMsgs.add(m);
        g.lastMs = m.ms;
        boolean blocked = !g.isGroup && !g.blockers.isEmpty();
        for (int u : g.members) {
            if (u != c.userId) {
                if (blocked) continue;
                g.unread.merge(u, 1, Integer::sum);
                pushMessage(g, m, u);
            }
            for (String d : userDevices.getOrDefault(u, Set.of()))
                if (u != c.userId || !d.equals(c.device)) pending.computeIfAbsent(u + "~" + d, k -> new java.util.LinkedHashMap<>()).put(m.id, m);
            JsonObject mm = message(m);
            for (Conn o : connsOf(u)) {
                if (o == c) continue;
                if (g.isGroup) send(o, "AddGroupMessage", mm);
                else {
                    User self = Store.user(u), other = Store.user(otherOf(g, u));
                    send(o, "AddMessage", mm, client(self, g), other == null ? null : client(other, g));
                }
            }
        }
        return m;
    }

    /**
     * A member the hub cannot reach (no connection) gets a user's message (not an empty one) as a GCM push, unless chat pushes
     * are off or the chat is muted: cnt "5|chat type (0 one-to-one, 1 group, 2 company, 3 product)|group id|picture|sound ("False" silent)".
     */
    static void pushMessage(ChatGroup g, ChatMsg m, int to) {
        User u = Store.user(to), from = Store.user(m.from);
        if (m.type > 2 || m.content.isEmpty() && m.attachments.size() == 0 || u == null || from == null || !u.pushOn
                || muted(g, to) || !connsOf(to).isEmpty()) return;
        int kind = g.productId > 0 ? 3 : g.companyId > 0 ? 2 : g.isGroup ? 1 : 0;
        String picture = kind == 3 ? Store.pictureOf(Store.PRODUCT, g.productId) : kind == 2 ? Store.pictureOf(Store.COMPANY, g.companyId)
                : kind == 1 ? g.picture : from.picture;
        Store.push(to, from.full() + ": " + m.content, String.join("|", "5", "" + kind, g.id, picture, u.soundOn ? "True" : "False"));
    }

    // ---- legacy SignalR calls (the newer calls go over socket.io, see Sio)

    static List<Integer> members(JsonObject call) {
        List<Integer> l = new ArrayList<>();
        call.getAsJsonArray("members").forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    static boolean inCall(int userId) {
        for (JsonObject call : calls.values()) if (members(call).contains(userId) && call.getAsJsonArray("accepted").contains(J.el(userId))) return true;
        return false;
    }

    static Object callUser(Conn c, User me, JsonArray a) {
        String groupId = str(a, 0).toLowerCase();
        int callee = J.toInt(str(a, 4), 0);
        User other = Store.user(callee);
        if (other == null) throw new IllegalArgumentException("no such user");
        if (inCall(callee)) { send(c, "UserBusy", 1); return null; }
        int type = bool(a, 7) ? 2 : bool(a, 6) ? 1 : 3;
        calls.put(groupId, J.o("caller", c.userId, "callerConn", c.id, "members", J.a(c.userId, callee), "accepted", J.a(c.userId),
                "type", type, "group", false, "start", System.currentTimeMillis()));
        List<String> ids = clientIds(callee);
        JsonObject offer = offer(groupId, me, c, other, type);
        JsonElement from = a.size() > 5 ? a.get(5) : userView(callee, me);
        for (Conn o : connsOf(callee)) send(o, "IncomingCall", groupId, offer, false, type, from, String.join(",", ids), J.a());
        send(c, "StoreNotifiedClients", String.join(",", ids));
        if (ids.isEmpty()) send(c, "UserBusy", 0);
        return null;
    }

    static JsonObject offer(String groupId, User caller, Conn callerConn, User callee, int type) {
        List<String> ids = clientIds(callee.id);
        return J.o("GroupId", groupId, "CallerId", caller.guid, "CallerVideoId", callerConn.id, "CallerInt", caller.id,
                "CallerAudio", true, "CallerVideo", type == 2, "CallerScreen", type == 3, "CallerIsTv", callerConn.tv, "CallerDevice", 0,
                "CalleeId", callee.guid, "CalleeVideoId", ids.isEmpty() ? null : ids.get(0), "CalleeInt", callee.id, "CalleeAudio", true,
                "CalleeVideo", type == 2, "CalleeScreen", type == 3, "CalleeIsTv", false, "CalleeDevice", 0, "GroupOwner", false,
                "userName", caller.full(), "userJob", caller.job, "ProfilePicture", caller.picture);
    }

    static Object callGroup(Conn c, User me, JsonArray a, boolean oneMember) {
        String groupId = (oneMember ? str(a, 3) : str(a, 0)).toLowerCase();
        ChatGroup g = group(groupId);
        if (g == null) throw new IllegalArgumentException("no such group");
        int type = oneMember ? (bool(a, 5) ? 2 : bool(a, 4) ? 1 : 3) : (bool(a, 4) ? 2 : bool(a, 3) ? 1 : 3);
        JsonObject call = calls.get(groupId);
        if (call == null) {
            call = J.o("caller", c.userId, "callerConn", c.id, "members", J.a(new ArrayList<>(g.members)), "accepted", J.a(c.userId),
                    "type", type, "group", true, "start", System.currentTimeMillis());
            calls.put(groupId, call);
        }
        JsonArray from = new JsonArray();
        for (int m : g.members) { User u = Store.user(m); if (u != null) from.add(J.o("ProfileId", u.guid, "ProfileIdInt", u.id,
                "FirstName", u.first, "FullName", u.full(), "CurrentJob", u.job, "ProfilePicture", u.picture)); }
        int rung = 0;
        for (int m : g.members) {
            if (m == c.userId || (oneMember && m != J.toInt(str(a, 2), 0))) continue;
            User u = Store.user(m);
            if (u == null) continue;
            if (inCall(m)) { send(c, "GroupUserBusy", 1, u.guid); continue; }
            List<String> ids = clientIds(m);
            for (Conn o : connsOf(m)) send(o, "IncomingCall", groupId, offer(groupId, me, c, u, type), true, type, from, String.join(",", ids), J.a());
            if (!ids.isEmpty()) { rung++; send(c, "StoreNotifiedGroupClients", String.join(",", ids), u.guid); }
        }
        return rung;
    }

    static Object answer(Conn c, User me, JsonArray a) {
        String groupId = str(a, 0).toLowerCase();
        JsonObject call = calls.get(groupId);
        if (call == null) { send(c, "CallEnded", true); return null; }
        boolean accept = J.toInt(str(a, 5), 0) == 1;
        boolean video = bool(a, 7);
        for (Conn o : connsOf(c.userId)) if (o != c) send(o, "StopClients");
        if (!accept) {
            for (int u : members(call)) if (u != c.userId) sendUser(u, null, "CallDeclined", me.guid);
            if (!call.get("group").getAsBoolean()) calls.remove(groupId);
            return null;
        }
        if (!call.getAsJsonArray("accepted").contains(J.el(c.userId))) call.getAsJsonArray("accepted").add(c.userId);
        Conn callerConn = byId(J.s(call, "callerConn"));
        User caller = Store.user(call.get("caller").getAsInt());
        JsonObject view = J.o("GroupId", groupId, "CallerId", caller == null ? null : caller.guid,
                "CallerVideoId", callerConn == null ? null : callerConn.id, "CallerInt", call.get("caller").getAsInt(),
                "CallerAudio", true, "CallerVideo", call.get("type").getAsInt() == 2, "CallerScreen", call.get("type").getAsInt() == 3,
                "CallerIsTv", false, "CallerDevice", 0, "CalleeId", me.guid, "CalleeVideoId", c.id, "CalleeInt", me.id,
                "CalleeAudio", true, "CalleeVideo", video, "CalleeScreen", false, "CalleeIsTv", c.tv, "CalleeDevice", 0,
                "GroupOwner", false, "userName", me.full(), "userJob", me.job, "ProfilePicture", me.picture);
        for (int u : members(call)) if (u != c.userId && call.getAsJsonArray("accepted").contains(J.el(u))) sendUser(u, null, "NotifyAcceptUsers", J.a(view));
        return null;
    }

    static Object endCall(Conn c, User me, JsonArray a, String method) {
        String groupId = str(a, 0).toLowerCase();
        JsonObject call = calls.get(groupId);
        if (call == null) return method.equalsIgnoreCase("EndMemberGroupCall") ? 0 : null;
        boolean group = call.get("group").getAsBoolean();
        if (method.equalsIgnoreCase("EndMemberGroupCall")) {
            int member = J.toInt(str(a, 1), 0);
            sendUser(member, null, "CallGroupEnded", me.guid, false, true, true);
            call.getAsJsonArray("accepted").remove(J.el(member));
            return 1;
        }
        if (!group) {
            for (int u : members(call)) if (u != c.userId) sendUser(u, null, "CallEnded", true);
            calls.remove(groupId);
            long secs = Math.max(J.toInt(str(a, 2), 0), (System.currentTimeMillis() - call.get("start").getAsLong()) / 1000);
            ChatGroup g = group(groupId);
            if (g != null) post(c, me, g, J.GSON.toJson(J.o("caller", call.get("caller").getAsInt(), "callerText", "Call ended, " + secs + " s",
                    "calleeText", "Call ended, " + secs + " s")), new JsonArray(), 3, null);
            return null;
        }
        call.getAsJsonArray("accepted").remove(J.el(c.userId));
        boolean initiator = call.get("caller").getAsInt() == c.userId;
        for (int u : members(call)) if (u != c.userId) sendUser(u, null, "CallGroupEnded", me.guid, initiator, false, call.getAsJsonArray("accepted").size() <= 1);
        if (initiator || call.getAsJsonArray("accepted").size() <= 1) calls.remove(groupId);
        return null;
    }

    static Conn deviceConn(int ownerId, int idDevice) {
        for (Conn o : conns.values()) if (o.joined && o.tv && o.userId == ownerId && o.tvId == idDevice) return o;
        return null;
    }

    // ---- argument helpers

    static String str(JsonArray a, int i) {
        if (a.size() <= i || a.get(i).isJsonNull()) return "";
        JsonElement e = a.get(i);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean bool(JsonArray a, int i) { return "true".equalsIgnoreCase(str(a, i)); }

    static JsonArray arr(JsonArray a, int i) { return a.size() > i && a.get(i).isJsonArray() ? a.get(i).getAsJsonArray() : new JsonArray(); }
}
