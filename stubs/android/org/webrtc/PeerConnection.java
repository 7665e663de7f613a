// Stand-in for org.webrtc.PeerConnection (WebRTC library): one call leg of the engine. It keeps
// its local streams, local and remote descriptions and states; offers and answers are SDP text
// naming the local tracks (see Sdp); a remote description that names tracks makes remote streams
// (onAddStream / onAddTrack / onRemoveStream). Host candidates on 127.0.0.1 are gathered after a
// local description is set; ICE reports CHECKING once both descriptions are set and CONNECTED once
// a remote candidate is known. No media flows. Callbacks run on the signaling thread.
package org.webrtc;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    /**
     * Has no provisional-answer states, unlike WebRTC's enum with HAVE_LOCAL_PRANSWER and
     * HAVE_REMOTE_PRANSWER, so any answer here moves straight to STABLE.
     */
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        /**
         * Never called here, where WebRTC calls it when gathered candidates are withdrawn.
         */
        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        /** Called once for each remote track; observers that don't care need not implement it. */
        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + "[" + username + ":" + password + "]";
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ICE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";

    private final Observer observer;
    /**
     * Read only by toString: gathering never contacts these servers, so no server-reflexive or
     * relay candidates appear, unlike WebRTC, which gathers through its STUN and TURN servers.
     */
    private final List<IceServer> iceServers;
    /**
     * Read only by toString, where WebRTC applies the connection constraints when it builds the
     * connection.
     */
    private final MediaConstraints constraints;
    private final long sessionId = RANDOM.nextLong() & Long.MAX_VALUE;
    private int sdpVersion = 1;

    private final List<MediaStream> localStreams = new ArrayList<MediaStream>();
    private final Map<String, MediaStream> remoteStreams = new LinkedHashMap<String, MediaStream>();

    private volatile SessionDescription localDescription;
    private volatile SessionDescription remoteDescription;
    private volatile SignalingState signalingState = SignalingState.STABLE;
    private volatile IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;

    private String iceUfrag;
    private String icePwd;
    private String gatheredUfrag;
    private int remoteSectionCount;
    private int remoteCandidates;
    private int pendingRemoteDescriptions;
    private boolean closed;
    private volatile boolean disposed;

    PeerConnection(List<IceServer> iceServers, MediaConstraints constraints, Observer observer) {
        this.iceServers = new ArrayList<IceServer>(iceServers);
        this.constraints = constraints;
        this.observer = observer;
        newIceCredentials();
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public boolean addStream(MediaStream stream) {
        synchronized (this) {
            if (closed || localStreams.contains(stream)) {
                return false;
            }
            localStreams.add(stream);
        }
        deliver(() -> observer.onRenegotiationNeeded());
        return true;
    }

    public void removeStream(MediaStream stream) {
        boolean removed;
        synchronized (this) {
            removed = localStreams.remove(stream);
        }
        if (removed) {
            deliver(() -> observer.onRenegotiationNeeded());
        }
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints sdpConstraints) {
        EngineThread.post(() -> {
            SessionDescription offer = null;
            synchronized (this) {
                if (!closed) {
                    if ("true".equals(find(sdpConstraints, "IceRestart"))) {
                        newIceCredentials();
                    }
                    List<Sdp.Section> sections = new ArrayList<Sdp.Section>();
                    addOfferSection(sections, "audio", find(sdpConstraints, "OfferToReceiveAudio"));
                    addOfferSection(sections, "video", find(sdpConstraints, "OfferToReceiveVideo"));
                    offer = new SessionDescription(SessionDescription.Type.OFFER,
                            Sdp.write(sessionId, sdpVersion++, iceUfrag, icePwd, sections));
                }
            }
            if (disposed) {
                return;
            }
            if (offer == null) {
                sdpObserver.onCreateFailure("CreateOffer failed: the peer connection is closed.");
            } else {
                sdpObserver.onCreateSuccess(offer);
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, final MediaConstraints sdpConstraints) {
        EngineThread.post(() -> {
            SessionDescription answer = null;
            String error = null;
            synchronized (this) {
                if (closed) {
                    error = "CreateAnswer failed: the peer connection is closed.";
                } else if (signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    error = "CreateAnswer can't be called before SetRemoteDescription with an offer.";
                } else {
                    List<Sdp.Section> sections = new ArrayList<Sdp.Section>();
                    for (Sdp.Section remote : Sdp.parse(remoteDescription.description)) {
                        Sdp.Section section = new Sdp.Section(remote.kind, remote.mid);
                        List<List<String>> tracks = localTracks(remote.kind);
                        boolean send = !tracks.isEmpty() && remote.receives();
                        section.direction = Sdp.direction(send, remote.sends());
                        if (send) {
                            section.msids.addAll(tracks);
                        }
                        sections.add(section);
                    }
                    answer = new SessionDescription(SessionDescription.Type.ANSWER,
                            Sdp.write(sessionId, sdpVersion++, iceUfrag, icePwd, sections));
                }
            }
            if (disposed) {
                return;
            }
            if (answer == null) {
                sdpObserver.onCreateFailure(error);
            } else {
                sdpObserver.onCreateSuccess(answer);
            }
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        EngineThread.post(() -> {
            String error = null;
            boolean signalingChanged = false;
            List<IceCandidate> candidates = null;
            synchronized (this) {
                if (closed) {
                    error = "SetLocalDescription failed: the peer connection is closed.";
                } else if (sdp.type == SessionDescription.Type.OFFER
                        && signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                    error = "Failed to set local offer sdp: Called in wrong state: " + signalingState;
                } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    error = "Failed to set local answer sdp: Called in wrong state: " + signalingState;
                } else {
                    localDescription = sdp;
                    SignalingState next = sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE;
                    signalingChanged = next != signalingState;
                    signalingState = next;
                    if (!iceUfrag.equals(gatheredUfrag)) {
                        gatheredUfrag = iceUfrag;
                        candidates = new ArrayList<IceCandidate>();
                        List<Sdp.Section> sections = Sdp.parse(sdp.description);
                        int port = 49152 + RANDOM.nextInt(16383);
                        for (int i = 0; i < sections.size(); i++) {
                            candidates.add(new IceCandidate(sections.get(i).mid, i, "candidate:"
                                    + (Math.abs(iceUfrag.hashCode()) % 100000) + " 1 udp 2122260223 127.0.0.1 "
                                    + (port + i) + " typ host generation 0 ufrag " + iceUfrag));
                        }
                        iceGatheringState = IceGatheringState.GATHERING;
                    }
                }
            }
            if (disposed) {
                return;
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            if (signalingChanged) {
                observer.onSignalingChange(signalingState);
            }
            sdpObserver.onSetSuccess();
            if (candidates != null) {
                gather(candidates);
            }
            checkIce();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        synchronized (this) {
            pendingRemoteDescriptions++;
        }
        EngineThread.post(() -> {
            String error = null;
            boolean signalingChanged = false;
            List<MediaStream> removed = new ArrayList<MediaStream>();
            List<MediaStream> added = new ArrayList<MediaStream>();
            List<Object[]> addedTracks = new ArrayList<Object[]>();
            synchronized (this) {
                pendingRemoteDescriptions--;
                if (closed) {
                    error = "SetRemoteDescription failed: the peer connection is closed.";
                } else if (sdp.type == SessionDescription.Type.OFFER
                        && signalingState != SignalingState.STABLE && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                    error = "Failed to set remote offer sdp: Called in wrong state: " + signalingState;
                } else if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
                    error = "Failed to set remote answer sdp: Called in wrong state: " + signalingState;
                } else {
                    remoteDescription = sdp;
                    SignalingState next = sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE;
                    signalingChanged = next != signalingState;
                    signalingState = next;
                    List<Sdp.Section> sections = Sdp.parse(sdp.description);
                    remoteSectionCount = sections.size();
                    applyRemoteTracks(sections, removed, added, addedTracks);
                }
            }
            if (disposed) {
                return;
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            if (signalingChanged) {
                observer.onSignalingChange(signalingState);
            }
            for (MediaStream stream : removed) {
                observer.onRemoveStream(stream);
            }
            for (MediaStream stream : added) {
                observer.onAddStream(stream);
            }
            for (Object[] track : addedTracks) {
                observer.onAddTrack((RtpReceiver) track[0], new MediaStream[]{(MediaStream) track[1]});
            }
            sdpObserver.onSetSuccess();
            checkIce();
        });
    }

    /**
     * Returns false when there is no remote description yet or the candidate names no section of it.
     * As in the engine, a candidate that follows setRemoteDescription waits for that description
     * and is then checked against it.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (pendingRemoteDescriptions == 0 && !accepts(candidate)) {
                return false;
            }
        }
        EngineThread.post(() -> {
            synchronized (this) {
                if (!accepts(candidate)) {
                    return;
                }
                remoteCandidates++;
            }
            checkIce();
        });
        return true;
    }

    private boolean accepts(IceCandidate candidate) {
        return !closed && remoteDescription != null
                && candidate.sdpMLineIndex >= 0 && candidate.sdpMLineIndex < remoteSectionCount;
    }

    /** Closes the connection; the observer hears of it before this returns, as with the engine. */
    public void close() {
        EngineThread.invoke(() -> {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
                signalingState = SignalingState.CLOSED;
                iceConnectionState = IceConnectionState.CLOSED;
            }
            if (!disposed) {
                observer.onSignalingChange(SignalingState.CLOSED);
                observer.onIceConnectionChange(IceConnectionState.CLOSED);
            }
        });
    }

    /** Closes the connection and disposes the local streams still added to it. */
    public void dispose() {
        close();
        List<MediaStream> streams;
        synchronized (this) {
            disposed = true;
            streams = new ArrayList<MediaStream>(localStreams);
            localStreams.clear();
            remoteStreams.clear();
        }
        for (MediaStream stream : streams) {
            stream.dispose();
        }
    }

    @Override
    public String toString() {
        return "PeerConnection{" + signalingState + ", " + iceConnectionState + ", iceServers=" + iceServers
                + ", " + constraints + "}";
    }

    private void deliver(Runnable callback) {
        EngineThread.post(() -> {
            if (!disposed) {
                callback.run();
            }
        });
    }

    private void gather(List<IceCandidate> candidates) {
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        for (IceCandidate candidate : candidates) {
            if (disposed) {
                return;
            }
            observer.onIceCandidate(candidate);
        }
        synchronized (this) {
            iceGatheringState = IceGatheringState.COMPLETE;
        }
        observer.onIceGatheringChange(IceGatheringState.COMPLETE);
    }

    private void checkIce() {
        List<IceConnectionState> changes = new ArrayList<IceConnectionState>();
        synchronized (this) {
            if (closed) {
                return;
            }
            if (iceConnectionState == IceConnectionState.NEW && localDescription != null && remoteDescription != null) {
                iceConnectionState = IceConnectionState.CHECKING;
                changes.add(iceConnectionState);
            }
            // CONNECTED follows from bookkeeping alone: at least one accepted remote candidate
            // plus completed local gathering, with no connectivity check. WebRTC needs a check to
            // succeed and can also report COMPLETED, FAILED or DISCONNECTED, which this code never
            // sets.
            if (iceConnectionState == IceConnectionState.CHECKING && remoteCandidates > 0
                    && iceGatheringState == IceGatheringState.COMPLETE) {
                iceConnectionState = IceConnectionState.CONNECTED;
                changes.add(iceConnectionState);
            }
        }
        for (IceConnectionState state : changes) {
            if (disposed) {
                return;
            }
            observer.onIceConnectionChange(state);
            if (state == IceConnectionState.CONNECTED) {
                // Receiving is reported once, when CONNECTED is reached, and never turned off,
                // where WebRTC reports it from whether packets actually arrive.
                observer.onIceConnectionReceivingChange(true);
            }
        }
    }

    private void newIceCredentials() {
        iceUfrag = randomIceString(4);
        icePwd = randomIceString(24);
    }

    private static String randomIceString(int length) {
        StringBuilder value = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            value.append(ICE_CHARS.charAt(RANDOM.nextInt(ICE_CHARS.length())));
        }
        return value.toString();
    }

    private static String find(MediaConstraints sdpConstraints, String key) {
        return sdpConstraints == null ? null : sdpConstraints.find(key);
    }

    /** {stream label, track id} of every local track of that kind. */
    private List<List<String>> localTracks(String kind) {
        List<List<String>> tracks = new ArrayList<List<String>>();
        for (MediaStream stream : localStreams) {
            List<? extends MediaStreamTrack> streamTracks = "audio".equals(kind) ? stream.audioTracks
                    : "video".equals(kind) ? stream.videoTracks : new ArrayList<MediaStreamTrack>();
            for (MediaStreamTrack track : streamTracks) {
                List<String> pair = new ArrayList<String>(2);
                pair.add(stream.label());
                pair.add(track.id());
                tracks.add(pair);
            }
        }
        return tracks;
    }

    /** receive is the OfferToReceive value; without one, a kind is received when it is also sent. */
    private void addOfferSection(List<Sdp.Section> sections, String kind, String receive) {
        List<List<String>> tracks = localTracks(kind);
        boolean send = !tracks.isEmpty();
        boolean recv = receive == null ? send : "true".equals(receive);
        if (!send && !recv) {
            return;
        }
        Sdp.Section section = new Sdp.Section(kind, kind);
        section.direction = Sdp.direction(send, recv);
        section.msids.addAll(tracks);
        sections.add(section);
    }

    /**
     * Brings the remote streams in line with the tracks the remote description sends: streams no
     * longer named are removed, new ones are made, and known ones gain or lose tracks.
     */
    private void applyRemoteTracks(List<Sdp.Section> sections, List<MediaStream> removed,
                                   List<MediaStream> added, List<Object[]> addedTracks) {
        Map<String, List<String[]>> wanted = new LinkedHashMap<String, List<String[]>>();
        for (Sdp.Section section : sections) {
            remoteCandidates += section.candidates;
            if (!section.sends() || !("audio".equals(section.kind) || "video".equals(section.kind))) {
                continue;
            }
            for (List<String> msid : section.msids) {
                List<String[]> tracks = wanted.get(msid.get(0));
                if (tracks == null) {
                    tracks = new ArrayList<String[]>();
                    wanted.put(msid.get(0), tracks);
                }
                tracks.add(new String[]{section.kind, msid.get(1)});
            }
        }
        for (String label : new ArrayList<String>(remoteStreams.keySet())) {
            if (!wanted.containsKey(label)) {
                removed.add(remoteStreams.remove(label));
            }
        }
        for (Map.Entry<String, List<String[]>> entry : wanted.entrySet()) {
            MediaStream stream = remoteStreams.get(entry.getKey());
            if (stream == null) {
                stream = new MediaStream(entry.getKey());
                remoteStreams.put(entry.getKey(), stream);
                added.add(stream);
            }
            List<String> audioIds = new ArrayList<String>();
            List<String> videoIds = new ArrayList<String>();
            for (String[] track : entry.getValue()) {
                ("audio".equals(track[0]) ? audioIds : videoIds).add(track[1]);
            }
            for (int i = stream.audioTracks.size() - 1; i >= 0; i--) {
                if (!audioIds.remove(stream.audioTracks.get(i).id())) {
                    stream.audioTracks.remove(i);
                }
            }
            for (int i = stream.videoTracks.size() - 1; i >= 0; i--) {
                if (!videoIds.remove(stream.videoTracks.get(i).id())) {
                    stream.videoTracks.remove(i);
                }
            }
            for (String id : audioIds) {
                AudioTrack track = new AudioTrack(id);
                stream.addTrack(track);
                addedTracks.add(new Object[]{new RtpReceiver(track), stream});
            }
            for (String id : videoIds) {
                VideoTrack track = new VideoTrack(id);
                stream.addTrack(track);
                addedTracks.add(new Object[]{new RtpReceiver(track), stream});
            }
        }
    }
}
