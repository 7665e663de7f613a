// Stand-in servers for the app (REST API, SignalR hub, socket.io signaling and media server).
// Sio: the two socket.io servers (socket.io 1.x/2.x protocol, netty-socketio):
//  - signaling on localhost:8086: the chat service's socket (storeClientInfo, sendSignalS/SS, userToggle, stopClients,
//    requestScreen, startcallgroupmsg, relayed by SignalR connection id) and the CallService socket (calls, offers,
//    answers, ICE candidates, toggles, "hello" TV devices, relayed by user id);
//  - the live-broadcast media server on localhost:8087 (presenter/viewer sessions, viewer counts, stop, recordings).
package com.melrerio.stubserver;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Sio {
    static SocketIOServer signaling, media;

    // chat-service socket: SignalR connection id -> socket; socket -> info
    static final Map<String, UUID> bySignalId = new LinkedHashMap<>();
    // CallService socket: socket -> ClientInfoModel; user -> sockets
    static final Map<UUID, JsonObject> clientInfo = new LinkedHashMap<>();
    static final Map<String, JsonObject> callsByGroup = new LinkedHashMap<>(); // groupId -> {initiator, group, callType, states{}, sockets{}}
    static final Map<Integer, JsonObject> hello = new LinkedHashMap<>(); // helloDeviceId -> HelloModel (+ownerId)

    static SocketIOServer server(int port) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setPingInterval(25000);
        c.setPingTimeout(60000);
        c.setMaxFramePayloadLength(16 * 1024 * 1024);
        c.setMaxHttpContentLength(16 * 1024 * 1024);
        c.getSocketConfig().setReuseAddress(true);
        // long-polling only: the handshake offers no websocket upgrade. The app sets a default SSLContext for
        // socket.io (SocketIoInteractorImpl), and under the test JVM OkHttp cannot read a trust manager from it,
        // so the client's websocket probe would throw on its event thread and stall the connection.
        c.setTransports(com.corundumstudio.socketio.Transport.POLLING);
        SocketIOServer s = new SocketIOServer(c);
        // Every HTTP answer closes its connection. The app's long-polling client (java.net.HttpURLConnection)
        // would otherwise now and then send a POST on a kept-alive connection the server has closed, fail with
        // "xhr post error", and reconnect, losing what was sent to it and by it meanwhile.
        s.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addAfter(HTTP_ENCODER, "connectionClose", new ChannelOutboundHandlerAdapter() {
                    @Override
                    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
                        if (msg instanceof HttpResponse) HttpUtil.setKeepAlive((HttpResponse) msg, false);
                        ctx.write(msg, promise);
                    }
                });
            }
        });
        return s;
    }

    static void start() {
        signaling = server(8086);
        signal("storeClientInfo", Sio::storeClientInfo);
        for (String e : new String[]{"sendSignalS", "sendSignalSS"})
            signal(e, (cl, d, ack) -> toSignalId(J.s(d, "signalId"), e.replace("send", "receive"), d));
        signal("userToggle", (cl, d, ack) -> toSignalId(J.s(d, "signalId"), "userToggled", d));
        signal("requestScreen", (cl, d, ack) -> toSignalId(J.s(d, "signalId"), "requestScreen", d));
        signal("stopClients", (cl, d, ack) -> {
            JsonObject info = clientInfo.get(cl.getSessionId());
            toSignalId(J.s(d, "signalId"), "stopClients", J.o("profileId", info == null ? "" : J.s(info, "profileId")));
        });
        signal("startcallgroupmsg", (cl, d, ack) -> {
            for (String k : new String[]{"ToGrpInt_Id", "board_ToInt_Id"}) toUser(J.i(d, k, 0), cl.getSessionId(), "startcallgroupmsg", d);
        });
        signal("call", (cl, d, ack) -> call(cl, d, false));
        signal("callMembers", (cl, d, ack) -> call(cl, d, true));
        signal("answerCall", Sio::answerCall);
        signal("declineCall", (cl, d, ack) -> decline(cl, d, 3, "callDeclined"));
        signal("notAnswering", (cl, d, ack) -> decline(cl, d, 6, "notAnswering"));
        signal("endCall", Sio::endCall);
        signal("sendOffer", (cl, d, ack) -> toCallPeer(J.s(d, "groupId"), J.i(d, "toUserId", 0), "receiveOffer", d));
        signal("sendAnswer", (cl, d, ack) -> toCallPeer(J.s(d, "groupId"), J.i(d, "toUserId", 0), "receiveAnswer", d));
        signal("iceCandidate", (cl, d, ack) -> toCallPeer(J.s(d, "groupId"), J.i(d.getAsJsonObject().get("to"), "userId", 0), "iceCandidateReceived", d));
        signal("toggleCall", (cl, d, ack) -> {
            JsonObject call = callsByGroup.get(J.s(d, "groupId"));
            if (call != null) for (String u : call.getAsJsonObject("states").keySet())
                if (!u.equals("" + J.i(d, "userId", 0))) toCallPeer(J.s(d, "groupId"), Integer.parseInt(u), "userToggled", d);
        });
        signal("getDeviceList", (cl, d, ack) -> {
            JsonArray list = new JsonArray();
            for (JsonObject h : hello.values()) if (J.i(h, "ownerId", -1) == J.i(d, "userId", 0)) list.add(h);
            if (ack.isAckRequested()) ack.sendAckData(jackson(list));
        });
        signal("removeDevice", (cl, d, ack) -> {
            JsonObject h = hello.remove(J.i(d, "helloDeviceId", 0));
            if (h != null) { toUser(J.i(h, "ownerId", 0), null, "deviceRemoved", d); toDevice(h, "deviceRemoved", d); }
        });
        for (String e : new String[]{"startCallOnHello", "answerCallOnHello", "startLivebroadcasting", "stopLivebroadcasting", "toggleMyStreamsOnHello"})
            signal(e, (cl, d, ack) -> helloCommand(cl, e, d));
        signaling.addDisconnectListener(cl -> { synchronized (Store.LOCK) { disconnected(cl); } });
        signaling.start();

        media = server(8087);
        media.addEventListener("message", Object.class, (cl, data, ack) -> { synchronized (Store.LOCK) { Media.message(cl, gson(data)); } });
        media.addEventListener("stopSession", Object.class, (cl, data, ack) -> { synchronized (Store.LOCK) { Media.stopSession(cl, gson(data)); } });
        media.addEventListener("stop", Object.class, (cl, data, ack) -> { synchronized (Store.LOCK) { Media.stopViewer(cl); } });
        media.addEventListener("broadcasterReconnected", Object.class, (cl, data, ack) -> { synchronized (Store.LOCK) { Media.reconnected(cl); } });
        media.addEventListener("removeFilesFromServer", Object.class, (cl, data, ack) -> { synchronized (Store.LOCK) { Media.removeFile(gson(data)); } });
        media.addDisconnectListener(cl -> { synchronized (Store.LOCK) { Media.disconnected(cl); } });
        media.start();
    }

    interface Handler { void on(SocketIOClient client, JsonElement data, AckRequest ack); }

    static void signal(String event, Handler h) {
        signaling.addMultiTypeEventListener(event, (MultiTypeEventListener) (cl, args, ack) -> {
            synchronized (Store.LOCK) {
                JsonElement d = args.size() > 0 ? gson(args.get(0)) : new JsonObject();
                if (event.equals("storeClientInfo") && d.isJsonObject()) d.getAsJsonObject().add("_oldSocketId", args.size() > 1 ? J.el(args.get(1)) : null);
                try { h.on(cl, d, ack); } catch (Exception e) { e.printStackTrace(); }
            }
        }, Object.class, Object.class);
    }

    static JsonElement gson(Object jacksonValue) {
        if (jacksonValue instanceof String) {
            JsonElement e = J.parse((String) jacksonValue);
            return e.isJsonObject() || e.isJsonArray() ? e : J.el(jacksonValue);
        }
        return J.el(jacksonValue);
    }

    /** Gson tree -> plain maps/lists for netty-socketio's Jackson. */
    static Object jackson(JsonElement e) { return J.GSON.fromJson(e, new TypeToken<Object>() {}.getType()); }

    static void emit(SocketIOClient cl, String event, JsonElement data) { if (cl != null) cl.sendEvent(event, jackson(data)); }

    static SocketIOClient client(UUID id) { return id == null ? null : signaling.getClient(id); }

    // ---------------------------------------------------------------- chat-service socket

    static void storeClientInfo(SocketIOClient cl, JsonElement d, AckRequest ack) {
        JsonObject info = d.getAsJsonObject();
        String old = J.s(info, "_oldSocketId").isEmpty() ? J.s(info, "oldSocketId") : J.s(info, "_oldSocketId");
        if (!old.isEmpty()) try { clientInfo.remove(UUID.fromString(old)); } catch (Exception ignored) { }
        if (info.has("signalId")) { // chat-service socket: {profileId, signalId, socketId, profileIdInt, isTv}
            bySignalId.values().remove(cl.getSessionId());
            bySignalId.put(J.s(info, "signalId").toLowerCase(), cl.getSessionId());
            info.addProperty("userId", J.i(info, "profileIdInt", 0));
        }
        clientInfo.put(cl.getSessionId(), info);
        int helloId = J.i(info, "helloDeviceId", 0);
        if (helloId > 0) { // a TV ("hello") device came online
            JsonObject h = hello.get(helloId);
            boolean first = h == null;
            if (first) {
                Store.User owner = Store.user(J.i(info, "userId", 0));
                h = J.o("name", J.s(info, "name").isEmpty() ? "TV " + helloId : J.s(info, "name"), "isBroadcasting", false, "isMotionDetectionOn", false, "status", true, "id", helloId,
                        "uid", J.s(info, "deviceUID"), "ownerId", J.i(info, "userId", 0),
                        "owner", J.o("id", owner == null ? 0 : owner.id, "fullName", owner == null ? "" : owner.full(),
                                "profilePicture", owner == null ? "" : owner.picture, "profileId", owner == null ? "" : owner.guid),
                        "fantomData", J.o("id", helloId, "profileId", J.guid("hello", helloId), "groupId", J.guid("hellogroup", helloId)));
                hello.put(helloId, h);
            }
            h.addProperty("status", true);
            h.addProperty("socket", cl.getSessionId().toString());
            JsonObject out = h.deepCopy(); out.addProperty("addedFirstTime", first);
            toUser(J.i(h, "ownerId", 0), null, "updateDevice", out);
        }
    }

    static void toSignalId(String signalId, String event, JsonElement data) {
        emit(client(bySignalId.get(signalId.toLowerCase())), event, data);
    }

    static List<SocketIOClient> socketsOf(int userId) {
        List<SocketIOClient> l = new ArrayList<>();
        for (Map.Entry<UUID, JsonObject> e : clientInfo.entrySet())
            if (J.i(e.getValue(), "userId", -1) == userId && J.i(e.getValue(), "helloDeviceId", 0) == 0 && !e.getValue().has("signalId")) {
                SocketIOClient cl = client(e.getKey());
                if (cl != null) l.add(cl);
            }
        for (JsonObject h : hello.values()) // a TV device takes the calls made to its phantom user
            if (J.i(h.get("fantomData"), "id", -1) == userId && !J.s(h, "socket").isEmpty()) {
                SocketIOClient cl = client(UUID.fromString(J.s(h, "socket")));
                if (cl != null) l.add(cl);
            }
        return l;
    }

    static void toUser(int userId, UUID except, String event, JsonElement data) {
        for (SocketIOClient cl : socketsOf(userId)) if (!cl.getSessionId().equals(except)) emit(cl, event, data);
    }

    static void disconnected(SocketIOClient cl) {
        JsonObject info = clientInfo.remove(cl.getSessionId());
        bySignalId.values().remove(cl.getSessionId());
        if (info == null) return;
        int helloId = J.i(info, "helloDeviceId", 0);
        if (helloId > 0 && hello.containsKey(helloId)) {
            JsonObject h = hello.get(helloId);
            h.addProperty("status", false); h.addProperty("isBroadcasting", false); h.remove("socket");
            toUser(J.i(h, "ownerId", 0), null, "updateDevice", h);
        }
    }

    // ---------------------------------------------------------------- calls (CallService)

    static JsonObject states(JsonObject call) { return call.getAsJsonObject("states"); }

    static JsonArray stateList(JsonObject call) {
        JsonArray l = new JsonArray();
        for (Map.Entry<String, JsonElement> e : states(call).entrySet()) l.add(J.o("userId", Integer.parseInt(e.getKey()), "state", e.getValue().getAsInt()));
        return l;
    }

    static boolean busy(int userId, String exceptGroup) {
        for (Map.Entry<String, JsonObject> e : callsByGroup.entrySet())
            if (!e.getKey().equals(exceptGroup) && J.i(states(e.getValue()), "" + userId, -1) == 1) return true;
        return false;
    }

    static void call(SocketIOClient cl, JsonElement d, boolean members) {
        String groupId = J.s(d, "groupId");
        int from = J.i(d.getAsJsonObject().get("from"), "userId", J.i(clientInfo.get(cl.getSessionId()), "userId", 0));
        JsonObject call = callsByGroup.get(groupId);
        if (call == null || !members) {
            call = J.o("initiator", from, "group", J.b(d, "isGroup"), "callType", J.i(d, "callType", 1), "states", new JsonObject(),
                    "sockets", new JsonObject());
            callsByGroup.put(groupId, call);
        }
        states(call).addProperty("" + from, 1);
        call.getAsJsonObject("sockets").addProperty("" + from, cl.getSessionId().toString());
        JsonArray busy = new JsonArray(), offline = new JsonArray();
        JsonArray to = d.getAsJsonObject().has("to") && d.getAsJsonObject().get("to").isJsonArray() ? d.getAsJsonObject().getAsJsonArray("to") : new JsonArray();
        if (!call.has("users")) call.add("users", new JsonObject());
        JsonObject users = call.getAsJsonObject("users"); // everyone in the call, as UserModel
        if (d.getAsJsonObject().get("from") != null && d.getAsJsonObject().get("from").isJsonObject()) users.add("" + from, d.getAsJsonObject().get("from"));
        for (JsonElement t : to) users.add("" + J.i(t, "userId", 0), t);
        for (JsonElement t : to) {
            int u = J.i(t, "userId", 0);
            if (u == from) continue;
            if (busy(u, groupId)) { states(call).addProperty("" + u, 2); busy.add(u); continue; }
            List<SocketIOClient> sockets = socketsOf(u);
            if (sockets.isEmpty()) { states(call).addProperty("" + u, 4); offline.add(u); continue; }
            states(call).addProperty("" + u, 0);
            // each one rung gets the call with the others in it (the caller too) as its "to"
            JsonObject ring = d.getAsJsonObject().deepCopy(); JsonArray others = new JsonArray();
            for (Map.Entry<String, JsonElement> e : users.entrySet()) if (!e.getKey().equals("" + u)) others.add(e.getValue());
            ring.add("to", others);
            for (SocketIOClient s : sockets) emit(s, "incomingCall", ring);
        }
        if (busy.size() > 0) emit(cl, "busyUsers", busy);
        if (offline.size() > 0) emit(cl, "offlineUsers", offline);
        for (String u : states(call).keySet()) if (J.i(states(call), u, -1) == 1) toCallPeer(groupId, Integer.parseInt(u), "updateMembersState", stateList(call));
    }

    static void answerCall(SocketIOClient cl, JsonElement d, AckRequest ack) {
        String groupId = J.s(d, "groupId"); int user = J.i(d, "userId", 0);
        JsonObject call = callsByGroup.get(groupId);
        if (call == null) { emit(cl, "callEnded", J.o("groupId", groupId, "userId", 0)); return; }
        states(call).addProperty("" + user, 1);
        call.getAsJsonObject("sockets").addProperty("" + user, cl.getSessionId().toString());
        toUser(user, cl.getSessionId(), "callAnsweredFromDifferentDevice", J.o("groupId", groupId));
        emit(cl, "callJoined", J.o("groupId", groupId, "members", stateList(call)));
        for (String u : states(call).keySet()) if (!u.equals("" + user) && J.i(states(call), u, -1) == 1) {
            toCallPeer(groupId, Integer.parseInt(u), "userJoined", J.o("userId", user));
            toCallPeer(groupId, Integer.parseInt(u), "updateMembersState", stateList(call));
        }
    }

    static void decline(SocketIOClient cl, JsonElement d, int state, String event) {
        String groupId = J.s(d, "groupId"); int user = J.i(d, "userId", 0);
        JsonObject call = callsByGroup.get(groupId);
        if (call == null) return;
        states(call).addProperty("" + user, state);
        toUser(user, cl.getSessionId(), "callAnsweredFromDifferentDevice", J.o("groupId", groupId)); // the user's other phones stop ringing
        for (String u : states(call).keySet()) if (!u.equals("" + user) && J.i(states(call), u, -1) == 1) {
            toCallPeer(groupId, Integer.parseInt(u), event, J.o("userId", user, "groupId", groupId));
            toCallPeer(groupId, Integer.parseInt(u), "updateMembersState", stateList(call));
        }
        endIfOver(groupId, call);
    }

    static void endCall(SocketIOClient cl, JsonElement d, AckRequest ack) {
        String groupId = J.s(d, "groupId");
        int user = J.i(d.getAsJsonObject().get("from"), "userId", J.i(clientInfo.get(cl.getSessionId()), "userId", 0));
        JsonObject call = callsByGroup.get(groupId);
        if (call == null || !states(call).has("" + user)) return; // not (or no more) in this call
        boolean initiatorStops = J.i(call, "initiator", 0) == user;
        states(call).addProperty("" + user, 5);
        for (String u : states(call).keySet()) {
            if (u.equals("" + user)) continue;
            int st = J.i(states(call), u, -1);
            if (st == 0) toUser(Integer.parseInt(u), null, "callEnded", J.o("groupId", groupId, "userId", user)); // still ringing
            else if (st == 1) {
                toCallPeer(groupId, Integer.parseInt(u), "callEnded", J.o("groupId", groupId, "userId", user));
                if (J.b(call, "group") && initiatorStops) toCallPeer(groupId, Integer.parseInt(u), "initiatorStopped", J.o("userId", user, "groupId", groupId));
                else toCallPeer(groupId, Integer.parseInt(u), "updateMembersState", stateList(call));
            }
        }
        toUser(user, cl.getSessionId(), "callAnsweredFromDifferentDevice", J.o("groupId", groupId));
        JsonObject h = hello.get(J.i(d, "helloDeviceId", J.i(call, "helloDeviceId", 0)));
        if (h != null) { h.addProperty("inCall", false); toDevice(h, "callEnded", J.o("groupId", groupId, "userId", user)); }
        endIfOver(groupId, call);
    }

    /** A member taken out of a group chat is taken out of the group's call too. */
    static void removedFromGroup(String groupId, int userId) {
        JsonObject call = callsByGroup.get(groupId);
        if (call == null || !states(call).has("" + userId)) return;
        int st = J.i(states(call), "" + userId, -1);
        if (st == 0 || st == 1) toCallPeer(groupId, userId, "removedFromCall", J.o("groupId", groupId));
        states(call).remove("" + userId);
        call.getAsJsonObject("sockets").remove("" + userId);
        if (call.has("users")) call.getAsJsonObject("users").remove("" + userId);
        for (String u : states(call).keySet()) if (J.i(states(call), u, -1) == 1) {
            toCallPeer(groupId, Integer.parseInt(u), "memberRemoved", J.o("memberId", userId));
            toCallPeer(groupId, Integer.parseInt(u), "updateMembersState", stateList(call));
        }
        endIfOver(groupId, call);
    }

    static void endIfOver(String groupId, JsonObject call) {
        int live = 0, ringing = 0;
        for (String u : states(call).keySet()) { int st = J.i(states(call), u, -1); if (st == 1) live++; if (st == 0) ringing++; }
        if (!J.b(call, "group") ? live < 2 && ringing == 0 || live == 0 : live == 0 || (live == 1 && ringing == 0)) {
            if (live == 1 && ringing == 0 && J.b(call, "group")) for (String u : states(call).keySet()) if (J.i(states(call), u, -1) == 1)
                toCallPeer(groupId, Integer.parseInt(u), "callEnded", J.o("groupId", groupId, "userId", 0));
            callsByGroup.remove(groupId);
        }
    }

    /** To the socket a user answered the call on, else to all the user's sockets. */
    static void toCallPeer(String groupId, int userId, String event, JsonElement data) {
        JsonObject call = callsByGroup.get(groupId);
        String sock = call == null ? "" : J.s(call.getAsJsonObject("sockets"), "" + userId);
        SocketIOClient cl = sock.isEmpty() ? null : client(UUID.fromString(sock));
        if (cl != null) emit(cl, event, data); else toUser(userId, null, event, data);
    }

    // ---------------------------------------------------------------- hello (TV) devices

    static void toDevice(JsonObject h, String event, JsonElement data) {
        String s = J.s(h, "socket");
        if (!s.isEmpty()) emit(client(UUID.fromString(s)), event, data);
    }

    static void helloCommand(SocketIOClient cl, String event, JsonElement d) {
        int id = J.i(d, "helloDeviceId", 0);
        JsonObject h = hello.get(id);
        if (h == null || J.s(h, "socket").isEmpty() || client(UUID.fromString(J.s(h, "socket"))) == null) {
            emit(cl, "deviceOffline", J.o("invokedMethod", event, "helloDeviceId", id));
            return;
        }
        if (event.equals("startCallOnHello") && J.b(h, "inCall")) { emit(cl, "deviceBusy", J.o("invokedMethod", event, "helloDeviceId", id)); return; }
        switch (event) {
            case "startCallOnHello": {
                JsonObject call = J.o("initiator", J.i(d.getAsJsonObject().get("from"), "userId", 0), "group", false,
                        "callType", J.i(d, "callType", 1), "states", new JsonObject(), "sockets", new JsonObject());
                states(call).addProperty("" + J.i(d.getAsJsonObject().get("from"), "userId", 0), 1);
                call.addProperty("helloDeviceId", id);
                callsByGroup.put(J.s(d, "groupId"), call);
                h.addProperty("inCall", true);
                toDevice(h, "incomingCall", d);
                break;
            }
            case "startLivebroadcasting": case "stopLivebroadcasting":
                h.addProperty("isBroadcasting", event.equals("startLivebroadcasting"));
                toDevice(h, event, d);
                toUser(J.i(h, "ownerId", 0), null, "updateDevice", h);
                break;
            case "toggleMyStreamsOnHello": toDevice(h, "userToggled", d); break;
            default: toDevice(h, event, d);
        }
    }

    // ---------------------------------------------------------------- media server

    static final class Media {
        static final Map<UUID, Integer> presenterOf = new LinkedHashMap<>(); // socket -> broadcast id
        static final Map<UUID, Integer> viewerOf = new LinkedHashMap<>();
        static final Set<Integer> lost = new LinkedHashSet<>();

        /**
         * No media passes through this server: a presenter or viewer is accepted by bookkeeping
         * alone, and the sdpAnswer it gets is text built by answer() from the client's own offer.
         */
        static void message(SocketIOClient cl, JsonElement d) {
            switch (J.s(d, "id")) {
                case "presenter": {
                    Store.Broadcast b = new Store.Broadcast();
                    b.id = Store.next(); b.userId = J.i(d, "idUser", 0); b.title = J.s(d, "title"); b.place = J.s(d, "place");
                    b.city = J.s(d, "locationCity"); b.country = J.s(d, "locationCountry"); b.x = J.s(d, "locationX"); b.y = J.s(d, "locationY");
                    b.companyId = J.i(d, "idCompany", 0); b.productId = J.i(d, "idProduct", 0); b.visibility = J.i(d, "idTypeOfVisibility", 1);
                    // A presenter's ticket that matches a stored user overrides idUser. An unknown
                    // user is rejected, but nothing else in the request is checked before the
                    // broadcast is stored and posted.
                    Store.User u = Store.byTicket(J.s(d, "ticket"));
                    if (u != null) b.userId = u.id;
                    if (Store.user(b.userId) == null) {
                        emit(cl, "message", J.o("id", "presenterResponse", "response", "rejected", "message", "Unknown presenter"));
                        return;
                    }
                    b.presenterSocket = cl.getSessionId().toString();
                    Store.broadcasts.put(b.id, b);
                    presenterOf.put(cl.getSessionId(), b.id);
                    Rest.broadcastPost(b);
                    emit(cl, "message", J.o("id", "presenterResponse", "response", "accepted", "sdpAnswer", answer(J.s(d, "sdpOffer"), "recvonly")));
                    // the broadcast's guid: the presenter polls and its viewers post the live comments under it
                    emit(cl, "message", J.o("id", "broadcastId", "value", b.guid, "session", b.session));
                    return;
                }
                case "viewer": {
                    Store.Broadcast b = find(J.s(d, "presenterId"));
                    if (b == null || !b.live) {
                        emit(cl, "message", J.o("id", "viewerResponse", "response", "rejected", "message", "No active broadcast"));
                        return;
                    }
                    b.viewers.add(cl.getSessionId().toString());
                    viewerOf.put(cl.getSessionId(), b.id);
                    emit(cl, "message", J.o("id", "viewerResponse", "response", "accepted", "sdpAnswer", answer(J.s(d, "sdpOffer"), "sendonly")));
                    counts(b);
                    return;
                }
                case "onIceCandidate": {
                    JsonElement c = d.getAsJsonObject().get("candidate");
                    emit(cl, "message", J.o("id", "iceCandidate", "candidate", J.o("candidate",
                            "candidate:1 1 UDP 2122252543 127.0.0.1 " + (40000 + Math.abs(cl.getSessionId().hashCode() % 20000)) + " typ host",
                            "sdpMid", J.s(c, "sdpMid"), "sdpMLineIndex", J.i(c, "sdpMLineIndex", 0))));
                    return;
                }
                default: // {to, type}: relay between the two ends of a session
                    Store.Broadcast b = find(J.s(d, "to"));
                    // Any other message is looked up by its "to" key and relayed only to the
                    // broadcast's presenter socket, never to viewers. A key that matches no
                    // broadcast drops the message silently.
                    if (b != null) emit(media.getClient(UUID.fromString(b.presenterSocket)), "message", d);
            }
        }

        static Store.Broadcast find(String key) {
            for (Store.Broadcast b : Store.broadcasts.values())
                if (key.equals(b.presenterSocket) || key.equals("" + b.id) || key.equalsIgnoreCase(b.guid) || key.equals(b.session)) return b;
            return null;
        }

        static void counts(Store.Broadcast b) {
            SocketIOClient p = b.presenterSocket.isEmpty() ? null : media.getClient(UUID.fromString(b.presenterSocket));
            emit(p, "message", J.o("id", "viewersCount", "count", b.viewers.size()));
        }

        static void stopSession(SocketIOClient cl, JsonElement d) {
            Integer id = presenterOf.remove(cl.getSessionId());
            Store.Broadcast b = id != null ? Store.broadcasts.get(id) : find(J.s(d, "stopSessionId"));
            if (b == null || !b.live) return;
            // Nothing is recorded here: stopping a session only marks the broadcast as recorded
            // and sets its videoUrl to the guid plus ".mp4", so no such file is written by this
            // code.
            b.live = false; b.recorded = true; b.videoUrl = b.guid + ".mp4";
            ended(b);
        }

        /** The viewers are told the stream ended, then where its recording plays. */
        static void ended(Store.Broadcast b) {
            for (String v : b.viewers) {
                emit(media.getClient(UUID.fromString(v)), "stopCommunication", new JsonObject());
                emit(media.getClient(UUID.fromString(v)), "videoReady", J.o("broadcastId", b.guid, "videoUrl", Views.recording(b)));
            }
            b.viewers.clear();
            Rest.broadcastPost(b);
        }

        static void stopViewer(SocketIOClient cl) {
            Integer id = viewerOf.remove(cl.getSessionId());
            Store.Broadcast b = id == null ? null : Store.broadcasts.get(id);
            if (b != null && b.viewers.remove(cl.getSessionId().toString())) counts(b);
        }

        static void reconnected(SocketIOClient cl) {
            if (lost.isEmpty()) return;
            // Whichever client sends broadcasterReconnected takes over the first lost broadcast in
            // insertion order. Nothing ties it to the socket that dropped, and a second lost
            // broadcast waits for another such event.
            int id = lost.iterator().next(); lost.remove(id);
            Store.Broadcast b = Store.broadcasts.get(id);
            if (b == null || !b.live) return;
            b.presenterSocket = cl.getSessionId().toString();
            presenterOf.put(cl.getSessionId(), b.id);
            for (String v : b.viewers) emit(media.getClient(UUID.fromString(v)), "clearBroadcasterErrors", J.o("broadcastId", b.id));
        }

        static void disconnected(SocketIOClient cl) {
            stopViewer(cl);
            Integer id = presenterOf.remove(cl.getSessionId());
            Store.Broadcast b = id == null ? null : Store.broadcasts.get(id);
            if (b == null || !b.live) return;
            lost.add(b.id);
            for (String v : b.viewers) emit(media.getClient(UUID.fromString(v)), "broadcasterError", J.o("broadcastId", b.id));
            // If no reconnect event removes the broadcast from lost within 30 seconds, the
            // broadcast is ended the same way as an explicit stop, with the same made-up recording
            // name.
            Hub.timer.schedule(() -> { synchronized (Store.LOCK) {
                if (lost.remove(b.id) && b.live) { // the presenter did not come back: end the broadcast
                    b.live = false; b.recorded = true; b.videoUrl = b.guid + ".mp4";
                    ended(b);
                } } }, 30, java.util.concurrent.TimeUnit.SECONDS);
        }

        static void removeFile(JsonElement d) {
            String file = J.s(d, "file");
            // Removing a file only blanks videoUrl and sets deleted on each matching broadcast; no
            // file on disk is touched.
            for (Store.Broadcast b : Store.broadcasts.values()) if (!file.isEmpty() && file.equals(b.videoUrl)) { b.videoUrl = ""; b.deleted = true; }
        }

        /** An SDP answer for an offer: the offer's media sections and codecs, own ICE credentials, directions reversed. */
        static String answer(String offer, String direction) {
            // The answer reuses only a few kinds of offer lines (group, msid-semantic, m=, mid,
            // rtpmap, fmtp, rtcp-mux, rtcp-fb, fingerprint and extmap) and copies the fingerprint
            // from the offer instead of making its own. Each m= section gets a loopback c= line
            // and setup:passive, and the answer carries no candidates. The ufrag is 8 hex digits
            // taken from the bits of a random double, and the pwd is a random UUID's 32 hex
            // digits.
            StringBuilder out = new StringBuilder("v=0\r\no=- " + Math.abs(offer.hashCode()) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            String ufrag = Long.toHexString(Double.doubleToLongBits(Math.random())).substring(0, 8);
            String pwd = UUID.randomUUID().toString().replace("-", "");
            for (String line : offer.split("\r?\n")) {
                if (line.startsWith("a=group:") || line.startsWith("a=msid-semantic")) out.append(line).append("\r\n");
                else if (line.startsWith("m=")) {
                    out.append(line).append("\r\nc=IN IP4 127.0.0.1\r\na=ice-ufrag:").append(ufrag).append("\r\na=ice-pwd:").append(pwd)
                            .append("\r\na=setup:passive\r\na=").append(direction).append("\r\n");
                } else if (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-mux")
                        || line.startsWith("a=rtcp-fb:") || line.startsWith("a=fingerprint:") || line.startsWith("a=extmap:")) out.append(line).append("\r\n");
            }
            return out.toString();
        }
    }
}
