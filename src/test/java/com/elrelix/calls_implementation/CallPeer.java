/*
 * Drives one user of a call from outside the app. The constructor signs in over the REST API and
 * blocks until the socket is connected and registered. After that, each listed event is recorded
 * in received, where events, got and last read it, and is also handed to onEvent. Actions such as
 * call, answer and endCall emit the app's events. onEvent and the Sdp observer run the WebRTC
 * side, with one leg per other user, all sharing one local stream that has only an audio track.
 * The leg map, the held candidates and the described set are guarded by this object's lock.
 */
package com.elrelix.calls_implementation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.StubApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * The other user of a call, on a phone of their own: a socket.io client of the signaling server
 * speaking the events the app's SocketIoInteractorImpl speaks, with a WebRTC engine (the org.webrtc
 * stand-in) that answers offers, makes offers to users who join, and trades ICE candidates.
 */
final class CallPeer {
    /**
     * Only these events are listened for; any other event from the server is neither recorded nor
     * handled.
     */
    static final String[] EVENTS = {"incomingCall", "busyUsers", "offlineUsers", "callEnded", "callAnsweredFromDifferentDevice",
            "callDeclined", "userJoined", "receiveOffer", "receiveAnswer", "iceCandidateReceived", "updateMembersState",
            "initiatorStopped", "notAnswering", "callJoined", "removedFromCall", "memberRemoved", "userToggled",
            "answerCallOnHello"};

    final int userId;
    final String email;
    final String ticket;
    final String profileId;
    final String fullName;
    /** Every event received: {name, first argument as JSON text}. */
    final List<String[]> received = new CopyOnWriteArrayList<>();
    /**
     * These lists are written from socket and WebRTC callbacks while the caller reads them, hence
     * copy-on-write; this one holds every ICE state any leg reported, in arrival order.
     */
    final List<PeerConnection.IceConnectionState> iceStates = new CopyOnWriteArrayList<>();
    final List<MediaStream> remoteStreams = new CopyOnWriteArrayList<>();
    private final Socket socket;
    private HubConnection hub;
    private HubProxy hubProxy;
    private final PeerConnectionFactory factory = new PeerConnectionFactory();
    /**
     * Legs are created in connection and removed in drop, both under this object's lock.
     */
    private final java.util.Map<Integer, PeerConnection> peerConnections = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Candidates from users whose description is not set yet, held per user until
     * addKeptCandidates adds them; guarded by the lock, like described.
     */
    private final java.util.Map<Integer, List<IceCandidate>> keptCandidates = new java.util.HashMap<>();
    /** The users whose description the leg with them has (so their candidates can be added). */
    private final java.util.Set<Integer> described = new java.util.HashSet<>();
    /** The users a call leg reached CONNECTED with. */
    final List<Integer> connectedWith = new CopyOnWriteArrayList<>();
    /**
     * Created with the first leg and added to every leg, with one audio track and no video.
     */
    private MediaStream localStream;
    /**
     * Set by prepareCall and read when offers, answers and candidates are sent, so every outgoing
     * message carries the call last answered or placed.
     */
    private String groupId;
    private boolean groupCall;
    private int callType;

    /** Signs the account in through the REST API for its id, and connects its phone to the signaling server. */
    CallPeer(String email, String password) {
        this(email, password, 0);
    }

    /** With a helloDeviceId, the account's TV ("hello") device rather than a phone. */
    CallPeer(String email, String password, int helloDeviceId) {
        this.email = email;
        // The sign-in reply gives the ticket under login, and the id, profile id and name under
        // userLPData.UserLoggedInfo; a missing field throws here.
        JsonObject login = StubApi.form("/login/Signin_1_1", null, "username", email, "password", password).getAsJsonObject();
        ticket = login.getAsJsonObject("login").get("ASPXAUTH").getAsString();
        JsonObject info = login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo");
        userId = info.get("Id").getAsInt();
        profileId = info.get("GuidId").getAsString();
        fullName = info.get("FullName").getAsString();
        try {
            socket = IO.socket("http://localhost:8086");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // A one-element array lets the connect lambda set the flag, and the same array is the
        // monitor the constructor waits on.
        boolean[] connected = new boolean[1];
        socket.on(Socket.EVENT_CONNECT, args -> {
            // Registers this socket for the user with a device id of the form
            // peer-userId-helloDeviceId, for example peer-42-0 for user 42's phone, and a null old
            // socket id.
            socket.emit("storeClientInfo", json("userId", userId, "deviceUID", "peer-" + userId + "-" + helloDeviceId, "oldSocketId", null, "helloDeviceId", helloDeviceId));
            synchronized (connected) {
                connected[0] = true;
                connected.notifyAll();
            }
        });
        for (String event : EVENTS) {
            socket.on(event, args -> {
                // The payload is stored as JSON text, or as an empty string when the event has no
                // argument.
                received.add(new String[]{event, args.length > 0 && args[0] != null ? args[0].toString() : ""});
                onEvent(event, args.length > 0 ? args[0] : null);
            });
        }
        socket.connect();
        synchronized (connected) {
            // Waits at most 10 seconds, waking every 100 ms to check again; wait releases the lock
            // so the connect handler can set the flag and notify.
            long end = System.currentTimeMillis() + 10_000;
            while (!connected[0] && System.currentTimeMillis() < end) {
                try {
                    connected.wait(100);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // On a timeout the flag is still false and construction fails.
        if (!connected[0]) {
            throw new IllegalStateException("the peer could not connect to the signaling server");
        }
        // storeClientInfo is handled before any later event of this socket
        sleep(150);
    }

    /** Payloads of the events of that name received so far. */
    List<JSONObject> events(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (String[] e : received) {
            if (e[0].equals(name)) {
                try {
                    // An array payload is wrapped as an object under the key list, so every entry
                    // can be returned as a JSONObject.
                    list.add(e[1].startsWith("[") ? new JSONObject().put("list", new JSONArray(e[1])) : new JSONObject(e[1]));
                } catch (JSONException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return list;
    }

    boolean got(String name) {
        return !events(name).isEmpty();
    }

    /**
     * Null when the event never arrived.
     */
    JSONObject last(String name) {
        List<JSONObject> l = events(name);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** Answers a call this user is rung for (the incomingCall's groupId), as the app's IncomingCallView accept does. */
    void answer(String groupId, int callType) {
        answer(groupId, false, callType);
    }

    void answer(String groupId, boolean isGroup, int callType) {
        // Recorded before the emit, so the offers, answers and candidates that follow carry this
        // group and call type.
        prepareCall(groupId, isGroup, callType);
        socket.emit("answerCall", json("groupId", groupId, "userId", userId, "callType", callType));
    }

    void decline(String groupId, boolean isGroup) {
        socket.emit("declineCall", json("userId", userId, "groupId", groupId, "isGroup", isGroup));
    }

    /** What the app's IncomingCallView does when nobody answers it for a minute. */
    void notAnswering(String groupId, boolean isGroup) {
        socket.emit("notAnswering", json("userId", userId, "groupId", groupId, "isGroup", isGroup));
    }

    void endCall(String groupId, boolean isGroup) {
        // Iterates a copy of the keys, because drop removes entries from the map.
        for (Integer other : new ArrayList<>(peerConnections.keySet())) {
            drop(other);
        }
        connectedWith.clear();
        // All legs are closed and connectedWith is emptied before the server is told of the end.
        socket.emit("endCall", json("groupCall", isGroup, "groupId", groupId, "from", json("userId", userId), "helloDeviceId", -1));
    }

    void toggle(String groupId, boolean isAudio, boolean isVideo) {
        socket.emit("toggleCall", json("userId", userId, "groupId", groupId, "isAudio", isAudio, "isVideo", isVideo, "isScreen", false, "helloDeviceId", 0));
    }

    /** Rings the given user as the app's call button does (a CallModel). */
    void call(String groupId, boolean isGroup, String groupName, int callType, JSONObject... to) {
        // Each entry of to is a user object as built by user.
        prepareCall(groupId, isGroup, callType);
        JSONArray list = new JSONArray();
        for (JSONObject t : to) {
            list.put(t);
        }
        socket.emit("call", json("groupId", groupId, "groupName", groupName, "from", user(userId, fullName, profileId), "to", list,
                "callType", callType, "device", "peer", "isGroup", isGroup));
    }

    /** The texts of the chat's messages as the chat hub gives them to this user. */
    List<String> chatMessages(String groupId, int otherUserId) {
        List<String> texts = new ArrayList<>();
        // Every message that clientLoadMessages returns must carry a string Content, or this
        // throws.
        for (JsonElement m : hub("clientLoadMessages", groupId, otherUserId).getAsJsonArray()) {
            texts.add(m.getAsJsonObject().get("Content").getAsString());
        }
        return texts;
    }

    /** Invokes a chat hub method as this user's chat app does (signed on to the hub from this phone). */
    JsonElement hub(String method, Object... args) {
        try {
            // Connects once, on first use: starts the hub connection, then joins with joinMobile,
            // each step waiting up to 10 seconds; later calls reuse the proxy.
            if (hub == null) {
                hub = new HubConnection(Device.SERVER + "/", userId + "~peer-hub-" + userId, true, (m, l) -> { });
                hubProxy = hub.createHubProxy("solChat");
                hub.start().get(10, TimeUnit.SECONDS);
                hubProxy.invoke(JsonElement.class, "joinMobile", userId, null, 2, "peer-hub-" + userId).get(10, TimeUnit.SECONDS);
            }
            return hubProxy.invoke(JsonElement.class, method, args).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            // Any failure, timeouts included, is rethrown unchecked and names the method.
            throw new IllegalStateException(method + ": " + e, e);
        }
    }

    static JSONObject user(int userId, String fullName, String profileId) {
        return json("fullName", fullName, "picture", "", "jobTitle", "Tester", "userId", userId, "profileId", profileId,
                "isConnection", true, "isNonSolUser", false);
    }

    void close() {
        // off after disconnect removes every listener, so nothing is recorded or handled after
        // close.
        socket.disconnect();
        socket.off();
        if (hub != null) {
            // the SignalR client can deadlock stopping while a message comes in: not on the test's thread
            Thread stop = new Thread(hub::stop, "peer-hub-stop");
            stop.setDaemon(true);
            stop.start();
            hub = null;
        }
        // Only legs still in the map are disposed; drop closed the others and removed them.
        for (PeerConnection pc : peerConnections.values()) {
            pc.removeStream(localStream);
            pc.dispose();
        }
    }

    private void prepareCall(String groupId, boolean isGroup, int callType) {
        this.groupId = groupId;
        this.groupCall = isGroup;
        this.callType = callType;
    }

    private void onEvent(String event, Object arg) {
        try {
            // The handled events need an object payload; for any other payload d is null.
            JSONObject d = arg instanceof JSONObject ? (JSONObject) arg : null;
            switch (event) {
                case "userJoined": {
                    // the side that sees a user join makes the offer
                    int other = d.getInt("userId");
                    PeerConnection pc = connection(other);
                    MediaConstraints receive = new MediaConstraints();
                    receive.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
                    receive.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
                    pc.createOffer(new Sdp(pc, other, true), receive);
                    break;
                }
                case "receiveOffer": {
                    int other = d.getInt("fromUserId");
                    PeerConnection p = connection(other);
                    // The answer is created only after the offer is set as the remote description,
                    // and held candidates are added before it.
                    p.setRemoteDescription(new Sdp(p, other, false) {
                        @Override
                        public void onSetSuccess() {
                            addKeptCandidates(other);
                            // Once the local answer is set, this observer's own onSetSuccess sends
                            // it as sendAnswer.
                            p.createAnswer(new Sdp(p, other, false), new MediaConstraints());
                        }
                    }, sdp(d));
                    break;
                }
                case "receiveAnswer": {
                    int other = d.getInt("fromUserId");
                    // Both calls to connection return the same leg.
                    connection(other).setRemoteDescription(new Sdp(connection(other), other, false) {
                        @Override
                        public void onSetSuccess() {
                            addKeptCandidates(other);
                        }
                    }, sdp(d));
                    break;
                }
                case "iceCandidateReceived": {
                    JSONObject c = d.getJSONObject("candidate");
                    int other = d.getJSONObject("from").getInt("userId");
                    IceCandidate candidate = new IceCandidate(c.getString("sdpMid"), c.getInt("sdpMLineIndex"), c.getString("sdp"));
                    // This uses the same lock as addKeptCandidates, so each candidate is either
                    // held and flushed later or added directly once the description is set; none
                    // falls between the check and the flush.
                    synchronized (this) {
                        // a candidate can only be added once the leg has the other side's description
                        if (!described.contains(other)) {
                            keptCandidates.computeIfAbsent(other, k -> new ArrayList<>()).add(candidate);
                        } else {
                            connection(other).addIceCandidate(candidate);
                        }
                    }
                    break;
                }
                case "callEnded":
                    // An end from one user closes only the leg with that user; the other legs of a
                    // group call stay open.
                    drop(d.getInt("userId"));
                    break;
                case "memberRemoved":
                    drop(d.getInt("memberId"));
                    break;
                default:
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Marks the user as described, then adds the held candidates in arrival order, all under the
     * lock the candidate handler takes.
     */
    private synchronized void addKeptCandidates(int other) {
        described.add(other);
        List<IceCandidate> kept = keptCandidates.remove(other);
        if (kept != null) {
            for (IceCandidate candidate : kept) {
                connection(other).addIceCandidate(candidate);
            }
        }
    }

    /** The leg is closed outside the lock: close waits for the signaling thread, whose callbacks take it. */
    private void drop(int other) {
        PeerConnection pc;
        synchronized (this) {
            keptCandidates.remove(other);
            described.remove(other);
            pc = peerConnections.remove(other);
        }
        // A user with no leg, such as one already dropped, leaves nothing to close.
        if (pc != null) {
            pc.removeStream(localStream);
            pc.close();
        }
    }

    private static SessionDescription sdp(JSONObject d) throws JSONException {
        JSONObject s = d.getJSONObject("sdp");
        // The type text is offer or answer, as the other side sent it.
        return new SessionDescription(SessionDescription.Type.fromCanonicalForm(s.getString("type")), s.getString("sdp"));
    }

    /** The call leg with that user (one per other user in the call). */
    private synchronized PeerConnection connection(int other) {
        PeerConnection peerConnection = peerConnections.get(other);
        if (peerConnection == null) {
            // The leg is created with an empty ICE server list and no constraints.
            peerConnection = factory.createPeerConnection(Collections.<PeerConnection.IceServer>emptyList(), new MediaConstraints(), new PeerConnection.Observer() {
                @Override
                public void onSignalingChange(PeerConnection.SignalingState newState) {
                }

                @Override
                public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
                    iceStates.add(newState);
                    // Each CONNECTED report adds the user to connectedWith.
                    if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                        connectedWith.add(other);
                    }
                }

                @Override
                public void onIceConnectionReceivingChange(boolean receiving) {
                }

                @Override
                public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
                }

                @Override
                public void onIceCandidate(IceCandidate candidate) {
                    // Each local candidate is sent to the other user as soon as it is found, with
                    // the group and call kind current at that moment.
                    socket.emit("iceCandidate", json("candidate", json("sdpMid", candidate.sdpMid, "sdpMLineIndex", candidate.sdpMLineIndex, "sdp", candidate.sdp),
                            "to", json("userId", other), "from", json("userId", userId), "groupId", groupId, "device", "peer", "groupCall", groupCall));
                }

                @Override
                public void onIceCandidatesRemoved(IceCandidate[] candidates) {
                }

                @Override
                public void onAddStream(MediaStream stream) {
                    remoteStreams.add(stream);
                }

                @Override
                public void onRemoveStream(MediaStream stream) {
                    remoteStreams.remove(stream);
                }

                @Override
                public void onDataChannel(DataChannel dataChannel) {
                }

                @Override
                public void onRenegotiationNeeded() {
                }
            });
            // The stream is made once and shared by every leg.
            if (localStream == null) {
                localStream = factory.createLocalMediaStream("peer-stream-" + userId);
                localStream.addTrack(factory.createAudioTrack("peer-audio-" + userId, factory.createAudioSource(new MediaConstraints())));
            }
            peerConnection.addStream(localStream);
            // The leg is stored only after the stream is added; because the method is
            // synchronized, two threads asking for the same user get one leg.
            peerConnections.put(other, peerConnection);
        }
        return peerConnection;
    }

    /** Creates → sets local → sends (offer or answer); as the observer of a remote description, sends nothing. */
    private class Sdp implements SdpObserver {
        private final PeerConnection pc;
        private final int other;
        private final boolean offer;
        private SessionDescription created;

        Sdp(PeerConnection pc, int other, boolean offer) {
            this.pc = pc;
            this.other = other;
            this.offer = offer;
        }

        @Override
        public void onCreateSuccess(SessionDescription sdp) {
            // Kept so that onSetSuccess can tell that this observer set a description it created
            // itself.
            created = sdp;
            pc.setLocalDescription(this, sdp);
        }

        @Override
        public void onSetSuccess() {
            // created is null when this observer set a remote description, so nothing is sent.
            if (created != null) {
                // Only an offer carries the call type; an answer sends 0.
                JSONObject model = json("fromUserId", userId, "toUserId", other, "sdp",
                        json("type", created.type.canonicalForm(), "sdp", created.description), "callType", offer ? callType : 0, "groupId", groupId);
                socket.emit(offer ? "sendOffer" : "sendAnswer", model);
            }
        }

        @Override
        public void onCreateFailure(String error) {
            // A failure is thrown from the observer callback, so it ends that callback rather than
            // the caller's action.
            throw new IllegalStateException(error);
        }

        @Override
        public void onSetFailure(String error) {
            throw new IllegalStateException(error);
        }
    }

    static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            // Reads key-value pairs and ignores an odd last argument: five arguments give two
            // pairs.
            for (int i = 0; i + 1 < kv.length; i += 2) {
                // A null value becomes JSONObject.NULL, so the key is kept with a null value; each
                // key must be a String.
                o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
