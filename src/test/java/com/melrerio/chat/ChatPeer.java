package com.melrerio.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.StubApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.transport.ServerSentEventsTransport;

/**
 * The other user of a chat test: a fresh account that talks to the chat hub stand-in through a plain
 * SignalR client, as a second phone would (one Robolectric app holds only one signed-in user).
 */
public final class ChatPeer implements AutoCloseable {
    public final String email;
    public final int id;
    final String ticket;
    private HubConnection connection;
    private HubProxy proxy;
    private final Map<String, List<JsonElement[]>> received = new ConcurrentHashMap<>();

    private ChatPeer(String email, String password) {
        this.email = email;
        JsonObject login = StubApi.form("/login/Signin_1_1", null, "username", email, "password", password)
                .getAsJsonObject().getAsJsonObject("login");
        id = login.get("idUser").getAsInt();
        ticket = login.get("ASPXAUTH").getAsString();
    }

    /** A new activated account (not yet on the hub). */
    public static ChatPeer newAccount(String first, String last) {
        return new ChatPeer(StubApi.newAccount(first, last), StubApi.PASSWORD);
    }

    /** A seed account (README's list). */
    static ChatPeer seed(String email, String password) {
        return new ChatPeer(email, password);
    }

    /** Another device of the same user (its own hub connection). */
    static ChatPeer sameUser(ChatPeer user) {
        return new ChatPeer(user.email, StubApi.PASSWORD);
    }

    /** Makes the two accounts connections: a request from this one, accepted by the other. */
    public ChatPeer connectWith(ChatPeer other) {
        StubApi.post("/common/PostProcessContactRequest", ticket, null, "idUserSender", "" + other.id);
        StubApi.post("/common/PostProcessContactRequest", other.ticket, null, "idUserSender", "" + id, "accept", "true");
        return this;
    }

    /** Connects to the hub and joins as this user from a device of its own; records every call the hub makes to it. */
    public ChatPeer online() {
        connection = new HubConnection(Device.SERVER + "/", id + "~peer-" + id, true, (m, l) -> { });
        proxy = connection.createHubProxy("solChat");
        connection.received(json -> {
            JsonObject o = json.getAsJsonObject();
            if (o.has("M") && o.has("A")) {
                List<JsonElement> args = new ArrayList<>();
                o.getAsJsonArray("A").forEach(args::add);
                received.computeIfAbsent(o.get("M").getAsString().toLowerCase(), k -> new CopyOnWriteArrayList<>())
                        .add(args.toArray(new JsonElement[0]));
            }
        });
        try {
            // server-sent events: the websocket transport of this client can deadlock on stop()
            connection.start(new ServerSentEventsTransport(connection.getLogger())).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        call("joinMobile", id, null, 2, "peer-" + id);
        return this;
    }

    /** The user as a chat client view names it: {"UserId": id}. */
    static JsonObject to(ChatPeer user) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", user.id);
        return o;
    }

    /** Sends a one-to-one message to a user (the hub finds their chat from the receiver). */
    public String send(ChatPeer to, String text) {
        return call("sendM", text, "", null, to(to), false, new Object[0], 0, 2, null).getAsString();
    }

    /** The one-to-one chat with another user as the hub lists it to this user (its contacts paging), or null. */
    JsonObject contact(ChatPeer other) {
        JsonObject page = call("GetChatContactsPaging", id, 1, 1, 100).getAsJsonObject();
        for (JsonElement e : page.getAsJsonArray("Groups")) {
            if (e.getAsJsonObject().get("UserId").getAsInt() == other.id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Invokes a hub method and returns its result. */
    JsonElement call(String method, Object... args) {
        try {
            return proxy.invoke(JsonElement.class, method, args).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(method + ": " + e, e);
        }
    }

    /** The calls of a method the hub made to this user so far (argument arrays). */
    List<JsonElement[]> got(String method) {
        return received.getOrDefault(method.toLowerCase(), new ArrayList<>());
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.stop();
        }
    }
}
