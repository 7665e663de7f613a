/*
 * Streams live audio and video between this device and a media server, over one WebRTC peer
 * connection negotiated through a socket.io signalling channel, acting either as the presenter
 * (sending camera and microphone) or as a viewer (receiving). The constructor opens the socket,
 * binds the MessageHandler listeners and sets the ICE server list and connection constraints.
 * setCamera builds the local media stream, and start creates peer "0", attaches that stream for a
 * presenter and requests an SDP offer. The Peer observer sends the offer over the socket and then
 * sets it locally; the server's answer and ICE candidates come back through MessageHandler and are
 * applied to the same peer by small Command objects. stop ends the session while keeping the
 * socket, and cleanAll releases the connections, camera, sources, factory and socket.
 */
package com.melrerio.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrerio.application.MelrerioApplication;
import com.melrerio.models.PeerConnectionParameters;
import com.melrerio.models.TvLiveStartParams;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;

/**
 * This class will handle streaming and communication with WebRTC server
 */
public class WebRtcClient {
    /**
     * Log tag for most messages; several calls log under other literal tags instead.
     */
    private static final String TAG = "LBWebRtcClient";
    MelrerioApplication globApp;
    MediaConstraints videoConstraints;

    /**
     * Frame size, frame rate, screen size and the video switch; getVideoCapturer overwrites
     * videoWidth and videoHeight with the chosen camera format, so later startCapture calls use
     * the camera's size, not the requested one.
     */
    private PeerConnectionParameters pcParams;
    private PeerConnectionFactory factory;
    /**
     * Peer connections keyed by id; every caller here uses the key "0", so at most one connection
     * is tracked.
     */
    private HashMap<String, Peer> peers = new HashMap<String, Peer>();
    private RtcListener mListener;
    /**
     * Built by setCamera and attached in start when presenting, so a presenter must call setCamera
     * before start.
     */
    private MediaStream localMS;
    private VideoSource videoSource;
    private CameraVideoCapturer cameraCapturer;
    /**
     * Fixed at construction; chooses the offer payload, the receive constraints and the form of
     * the stop message.
     */
    private boolean isPresenter;
    /**
     * Read field by field when a presenter's offer is created, so it must be set before start.
     */
    private TvLiveStartParams tvLiveStartParams;
    /**
     * Live session id from the server's broadcastId message; an empty value means no session,
     * which turns off the reconnect notice in the connect listener.
     */
    private String sessionId;
    /**
     * Shared by every Peer's createPeerConnection call; filled once in the constructor.
     */
    private LinkedList<PeerConnection.IceServer> iceServers
            = new LinkedList<PeerConnection.IceServer>();
    /**
     * Used both to create each connection and to create its offer.
     */
    private MediaConstraints pcConstraints = new MediaConstraints();
    /**
     * For a viewer, the broadcast to join, set through setPresenterId before start; for a
     * presenter, overwritten with the broadcast id the server assigns.
     */
    private String presenterId = "";
    public Socket socket;


    /**
     * WebRTCClient impl. the 'PeerConnection.Observer' and 'SdpObserver' interfaces
     * using 'isPresenter' bool to identify new participant
     */
    private class Peer implements SdpObserver, PeerConnection.Observer {

        /**
         * Closed by removePeer, and disposed and set to null by cleanAll.
         */
        private PeerConnection pc;
        private String id;
        /**
         * Nothing here assigns it, so it keeps the int default 0, the same endpoint
         * onAddRemoteStream is given.
         */
        private int endPoint;

        /**
         * Registers this object as the connection's observer, so ICE, stream and state events
         * arrive in the methods below; factory must still exist, and cleanAll sets it to null.
         */
        public Peer() {
            pc = factory.createPeerConnection(iceServers, pcConstraints, this);
            Log.d("Tomo", "creating peerConnection");
            if (mListener != null)
                mListener.onStatusChanged("Creating PeerConnection");
        }


        /**
         * Local and remote description results both land here; no follow-up step is needed,
         * because the offer has already been sent when it is set locally.
         */
        @Override
        public void onSetSuccess() {
        }

        /**
         * Called with the offer created by CreateOfferCommand; wraps it in a signalling message
         * whose id tells the server which role this client is joining as.
         */
        @Override
        public void onCreateSuccess(final SessionDescription sdp) {
            if (mListener != null)
                mListener.onStatusChanged("Peer created succesfully");
            try {
                Log.d(TAG, "onCreateSuccess " + sdp.toString());
                JSONObject payload = new JSONObject();

                // A presenter's offer carries all broadcast details from tvLiveStartParams, so a
                // missing params object fails here.
                if (isPresenter) {
                    payload.put("id", "presenter");
                    payload.put("sdpOffer", sdp.description);
                    payload.put("ticket", tvLiveStartParams.ticket);
                    payload.put("title", tvLiveStartParams.title);
                    payload.put("place", tvLiveStartParams.place);
                    payload.put("dateFrom", tvLiveStartParams.dateFrom);
                    payload.put("idUser", tvLiveStartParams.idUser);
                    payload.put("locationDescription", tvLiveStartParams.locationDescription);
                    payload.put("locationX", tvLiveStartParams.locationX);
                    payload.put("locationY", tvLiveStartParams.locationY);
                    payload.put("locationCity", tvLiveStartParams.locationCity);
                    payload.put("locationCountry", tvLiveStartParams.locationCountry);
                    payload.put("idTypeOfVisibility", tvLiveStartParams.idTypeOfVisibility);
                    payload.put("idCompany", tvLiveStartParams.idCompany);
                    payload.put("idProduct", tvLiveStartParams.idProduct);
                } else {
                    // A viewer's offer names the broadcast to join through presenterId.
                    payload.put("id", "viewer");
                    payload.put("sdpOffer", sdp.description);
                    payload.put("presenterId", presenterId);
                }
                // The offer is sent before setLocalDescription, which starts ICE gathering, so the
                // server receives the offer ahead of any onIceCandidate messages.
                sendMessage(payload);
                pc.setLocalDescription(Peer.this, sdp);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreateFailure(final String s) {
            if (mListener != null)
                mListener.onStatusChanged("Failed to create peer connection");
        }

        @Override
        public void onSetFailure(final String s) {
            // Passes the library's reason text straight to the listener.
            if (mListener != null)
                mListener.onStatusChanged(s);
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        /**
         * Every state is reported to the listener by name; only CLOSED also tears down the peer.
         */
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {

            if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
            }
            if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                // Removes the single tracked peer, which notifies the listener and closes its
                // connection.
                removePeer("0");
            }
            if (mListener != null)
                mListener.onStatusChanged(iceConnectionState.name());
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        /**
         * Each locally gathered candidate is sent to the server as it appears, in the shape
         * AddIceCandidateCommand reads back: candidate, sdpMid and sdpMLineIndex.
         */
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            try {
                Log.d(TAG, "onIceCandidate " + candidate.toString());
                JSONObject payload = new JSONObject();

                payload.put("candidate", candidate.sdp);
                payload.put("sdpMid", candidate.sdpMid);
                payload.put("sdpMLineIndex", candidate.sdpMLineIndex);
                sendMessageIceCandidate(payload);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            // A remote stream arrives when viewing; it is always reported with endpoint 0.
            Log.d(TAG, "onAddStream " + stream.label());
            if (mListener != null)
                mListener.onAddRemoteStream(stream, 0);
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            Log.d(TAG, "onRemoveStream " + stream.label());
            // Losing the remote stream drops the whole peer connection.
            removePeer("0");
        }

        @Override
        public void onDataChannel(final DataChannel channel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }


    }

    /**
     * Holds one socket.io listener for each signalling event; the WebRtcClient constructor binds
     * them to the socket before connecting.
     */
    class MessageHandler {
        private Emitter.Listener message;
        private Emitter.Listener stopCommunication;
        private Emitter.Listener videoReady;
        private Emitter.Listener broadcasterError;
        private Emitter.Listener clearBroadcasterErrors;
        private Emitter.Listener connect_error;
        private Emitter.Listener connect;

        private MessageHandler() {

            // Server messages are JSON objects dispatched on their "id" field; unknown ids are
            // ignored, and a missing field is only logged.
            this.message = args -> {
                JSONObject data = (JSONObject) args[0];

                Log.d("Tomo", "message " + data);
                // switch SDP message event trought ID
                try {
                    String id = data.getString("id");
                    switch (id) {
                        case "viewerResponse":
                        case "presenterResponse":
                            // Any response other than "rejected" is applied as the answer; for
                            // example
                            // {"id":"presenterResponse","response":"accepted","sdpAnswer":"v=0..."}
                            // sets that SDP on peer "0".
                            if (!data.getString("response").equals("rejected")) {
                                new SetRemoteSDPCommand().execute("0", data);
                            }
                            break;
                        case "iceCandidate":
                            // The server nests the candidate fields in a "candidate" object, the
                            // same shape sendMessageIceCandidate produces.
                            new AddIceCandidateCommand().execute("0", data.getJSONObject("candidate"));
                            break;
                        case "broadcastId":
                            // Stores the broadcast id and session id that the presenter later uses
                            // to stop or to report a reconnection.
                            setBroadcastId(data);
                            break;
                        case "viewersCount":
                            if (mListener != null) {
                                // The count is read twice: as text for the status line and as an
                                // int for the counter callback.
                                mListener.onStatusChanged("Viewers Count: " + data.getString("count"));
                                mListener.onViewersCount(data.getInt("count"));
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };

            // The server ended the stream: the video source is released, but the camera capturer
            // and peer connection are left for stop or cleanAll.
            this.stopCommunication = args -> {
                Log.d("Emitter", "stopCommunication");
                if (videoSource != null) {
                    videoSource.dispose();
                    videoSource = null;
                }
                if (mListener != null)
                    mListener.onLiveStreamEnd();
            };

            this.videoReady = args -> {
                Log.d("Emitter", "videoReady");
                // Both fields must be present; otherwise the exception is logged and the listener
                // is not called.
                JSONObject data = (JSONObject) args[0];
                Log.d("Tomo", "videoready " + data);
                try {
                    String broadcastId = data.getString("broadcastId");
                    String videoUrl = data.getString("videoUrl");
                    if (mListener != null)
                        mListener.onVideoReady(broadcastId, videoUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };

            this.broadcasterError = args -> {
                // Only the broadcastId field is passed on; other fields are ignored.
                JSONObject object = (JSONObject) args[0];
                String broadcastId;
                try {
                    broadcastId = object.getString("broadcastId");
                    if (mListener != null)
                        mListener.onShowBroadcasterError(broadcastId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };


            this.clearBroadcasterErrors = args -> {
                // Mirrors broadcasterError, but asks the listener to clear the error for that
                // broadcast.
                JSONObject object = (JSONObject) args[0];
                String broadcastId;
                try {
                    broadcastId = object.getString("broadcastId");
                    if (mListener != null)
                        mListener.onClearBroadcasterError(broadcastId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            };

            // Connection errors are ignored, so the listener gets no status for them.
            this.connect_error = args -> {
            };

            // Runs on the first connect and on every reconnect; only while a session is live does
            // it tell the server that the broadcaster is back.
            this.connect = args -> {
                if (!TextUtils.isEmpty(sessionId)) {
                    // tell the server the broadcaster reconnected, after 2 seconds
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After a 2000 ms delay on the main looper, socket.id() is read when the task
                    // runs, so it reports the id current at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("presenterId", socket.id());
                                socket.emit("broadcasterReconnected", jsonObject);
                                Log.d("Connect", "JSONObject" + jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, 2000);

                }

            };
        }
    }

    /**
     * The connection is created at once by the Peer constructor; a later call with the same id
     * replaces the map entry.
     */
    private Peer addPeer(String id) {
        Peer peer = new Peer();
        peers.put(id, peer);
        return peer;
    }

    /**
     * Must be called by a viewer before start, because the offer payload reads this value.
     */
    public void setPresenterId(String id) {
        presenterId = id;
    }

    public void setTvLiveStartParams(TvLiveStartParams tvLiveStartParams) {
        this.tvLiveStartParams = tvLiveStartParams;
    }

    /**
     * Builds a {"to": ..., "type": ...} object and sends it on the same "message" event as the
     * other signalling.
     */
    public void sendMessage(String to, String type) throws JSONException {
        JSONObject message = new JSONObject();

        message.put("to", to);
        message.put("type", type);
        socket.emit("message", message);
    }


    public void sendMessage(JSONObject jsonObject) throws JSONException {
        // Sends the object unchanged; the server tells messages apart by their "id" field.
        socket.emit("message", jsonObject);
    }

    public void sendMessageIceCandidate(JSONObject jsonObject) throws JSONException {
        // Produces
        // {"id":"onIceCandidate","candidate":{"candidate":...,"sdpMid":...,"sdpMLineIndex":...}}.
        JSONObject message = new JSONObject();
        message.put("id", "onIceCandidate");
        message.put("candidate", jsonObject);
        socket.emit("message", message);
    }

    /**
     * A presenter stops its own session by id; a viewer sends a bare stop event.
     */
    public void sendStopMessage() {
        if (isPresenter) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("stopSessionId", sessionId);
                socket.emit("stopSession", jsonObject);
            } catch (JSONException e) {
            }
        } else {
            socket.emit("stop", "");
        }
        // Clearing the session id makes the connect listener stop sending broadcasterReconnected.
        sessionId = "";
    }

    public WebRtcClient(RtcListener listener, String host, PeerConnectionParameters params
            , boolean isPresenter, MelrerioApplication _globApp) {
        globApp = _globApp;
        mListener = listener;
        pcParams = params;
        // The listener is passed as the context argument; this global setup must come before the
        // factory is created below.
        PeerConnectionFactory.initializeAndroidGlobals(listener, true, true,
                false);
        Log.d("Tomo", "initAndroidGlobals");
        factory = new PeerConnectionFactory();

        MessageHandler messageHandler = new MessageHandler();

        this.isPresenter = isPresenter;

        try {
            // IO.socket only builds the client; the connection opens at connect() below, after
            // every listener is bound, so no early event is lost.
            socket = IO.socket(host);
            Log.d("Tomo", "set host to socked");

        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.d("Tomo", "exception in setting host" + e.getMessage());

        }
        socket.on("message", messageHandler.message);
        socket.on("stopCommunication", messageHandler.stopCommunication);
        socket.on("videoReady", messageHandler.videoReady);
        socket.on(io.socket.client.Socket.EVENT_CONNECT_ERROR, messageHandler.connect_error);
        socket.on("broadcasterError", messageHandler.broadcasterError);
        socket.on("clearBroadcasterErrors", messageHandler.clearBroadcasterErrors);
        socket.on(io.socket.client.Socket.EVENT_CONNECT, messageHandler.connect);
        socket.connect();
        Log.d("Tomo", "connect to socket");

        if (mListener != null)
            mListener.onStatusChanged("Creating socketIO connection");

        // TURN server
        iceServers.add(new PeerConnection.IceServer("turn:203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD"));

        // A presenter's offer does not ask to receive media, while a viewer's asks for both audio
        // and video; DTLS-SRTP key agreement is requested as an optional constraint.
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("audio", "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("video", "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", isPresenter ? "false" : "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", isPresenter ? "false" : "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        Log.d("Tomo", "set pc constrains");
    }

    /**
     * Both fields are read before either is stored, so a message missing "session" changes
     * nothing; {"value":"b1","session":"s1"} sets presenterId "b1" and sessionId "s1".
     */
    public void setBroadcastId(JSONObject data) {
        try {
            String broadcastId = data.getString("value");
            String sessionId = data.getString("session");
            this.sessionId = sessionId;
            this.presenterId = broadcastId;
            if (mListener != null) {
                mListener.onBroadcastIdSet(broadcastId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects a peer under id; it notifies the listener with the peer's endpoint, closes the
     * connection and forgets it.
     */
    private void removePeer(String id) {
        Peer peer = peers.get(id);
        if (mListener != null)
            mListener.onRemoveRemoteStream(peer.endPoint);
        peer.pc.close();
        peers.remove(id);
    }

    /**
     * Stops the session and the camera, but keeps the peer connection and socket open.
     */
    public void onPause() {
        stop();

        if (mListener != null)
            mListener.onStatusChanged("Connection Closed");
    }

    public void onResume() {
        // Restarts capture with the size that getVideoCapturer stored in pcParams.
        if (cameraCapturer != null)
            cameraCapturer.startCapture(pcParams.videoWidth, pcParams.videoHeight, pcParams.videoFps);
    }

    /**
     * Releases everything; the client cannot be started again afterwards, because the factory is
     * gone.
     */
    public void onDestroy() {
        cleanAll();
    }

    public void stop() {
        // The stop message goes out first, while the socket still exists; capture is then halted
        // and may block until the camera thread finishes.
        sendStopMessage();
        Log.d("Tomo", "stop");

        if (cameraCapturer != null) {
            try {
                cameraCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Order matters: peer connections are disposed before the factory that created them, and the
     * capturer is stopped before it is disposed.
     */
    public void cleanAll() {
        Log.d("Tomo", "clean all");
        for (Peer peer : peers.values()) {
            if (peer.pc != null) {
                peer.pc.dispose();
                peer.pc = null;
            }
        }
        if (cameraCapturer != null) {
            try {
                cameraCapturer.stopCapture();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            cameraCapturer.dispose();
        }
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }
        if (factory != null) {
            factory.dispose();
            factory = null;
        }

        if (socket != null) {
            if (socket.connected()) {
                socket.disconnect();
            }
            // off() removes every listener, so a late socket event cannot reach a released client;
            // setting the listener to null then silences the rest.
            socket.off();
            socket.close();
            socket = null;
        }
        cameraCapturer = null;
        mListener = null;
    }


    /**
     * Uses fixed id "0"; a presenter needs setCamera and setTvLiveStartParams first, a viewer
     * needs setPresenterId.
     */
    public void start() {
        Log.d("Tomo", "start");
        Peer peer = addPeer("0");

        // if presenter we need to add user streams
        if (isPresenter) {
            peer.pc.addStream(localMS);
        }
        try {
            // The offer is created asynchronously, and its result continues in
            // Peer.onCreateSuccess.
            new CreateOfferCommand().execute("0", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // true selects the back camera, false the front camera
    public void setCamera(boolean mode) throws RuntimeException {
        // Unlike the other callbacks, this call does not check the listener for null.
        mListener.onStatusChanged("Creating local stream");

        localMS = factory.createLocalMediaStream("ARDAMS");
        if (pcParams.videoCallEnabled) {
            // The flag is inverted, because getVideoCapturer's parameter asks for the front
            // camera; that call also rewrites pcParams.videoWidth and videoHeight before they are
            // used below.
            cameraCapturer = getVideoCapturer(!mode);
            MediaConstraints videoConstraints = new MediaConstraints();
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxHeight", Integer.toString(pcParams.videoHeight)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxWidth", Integer.toString(pcParams.videoWidth)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxFrameRate", Integer.toString(pcParams.videoFps)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "minFrameRate", Integer.toString(pcParams.videoFps)));


            // The source is bound to the capturer before capture starts, so the first frames reach
            // the track.
            videoSource = factory.createVideoSource(cameraCapturer);
            cameraCapturer.startCapture(pcParams.videoWidth, pcParams.videoHeight, pcParams.videoFps);
            localMS.addTrack(factory.createVideoTrack("ARDAMSv0", videoSource));
        }

        // An audio track is always added, even when video is disabled.
        AudioSource audioSource = factory.createAudioSource(new MediaConstraints());
        localMS.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));

        mListener.onLocalStream(localMS);
    }

    public void switchCamera() {
        // The outcome of the switch is only logged; callers are not told whether it worked.
        cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean b) {
                Log.d("Camera Switch", "Done");
            }

            @Override
            public void onCameraSwitchError(String s) {
                Log.d("Camera Switch", "Error");

            }
        });
    }


    /**
     * Callbacks through which the client reports status, streams and server events to its owner.
     */
    public interface RtcListener {
        void onStatusChanged(String newStatus);

        void onLocalStream(MediaStream localStream);

        void onAddRemoteStream(MediaStream remoteStream, int endPoint);

        void onRemoveRemoteStream(int endPoint);

        void onLiveStreamEnd();

        void onVideoReady(String broadcastId, String url);

        void onShowBroadcasterError(String broadcasterId);

        void onClearBroadcasterError(String broadcasterId);

        void onConnectionFailed();

        void onCallReady(String callId);

        void onBroadcastIdSet(String broadcastId);

        void onViewersCount(int count);

    }

    // add video capturer(camera)
    protected CameraVideoCapturer getVideoCapturer(boolean useFrontFacing) throws RuntimeException {
        // false makes Camera1 deliver frames in buffers rather than in a texture.
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        String[] deviceNames = enumerator.getDeviceNames();

        // If no front camera yields a capturer, the search falls through to the other cameras, so
        // asking for the front camera can still return a back camera.
        if (useFrontFacing) {

            Log.d(TAG, "Looking for front facing cameras.");
            for (String device : deviceNames) {
                if (enumerator.isFrontFacing(device)) {
                    Log.d(TAG, "Creating front facing camera capturer.");
                    CameraVideoCapturer videoCapturer = enumerator.createCapturer(device, null);

                    if (videoCapturer != null) {

                        // The format is chosen to match the screen, and its size becomes the
                        // capture size for every later startCapture call.
                        CameraEnumerationAndroid.CaptureFormat previewSize = getOptimalPreviewSize(
                                enumerator.getSupportedFormats(device), pcParams.screenWidth, pcParams.screenHeight);

                        pcParams.videoWidth = previewSize.width;
                        pcParams.videoHeight = previewSize.height;

                        return videoCapturer;
                    }
                }
            }
        }

        // look for a camera that is not front facing
        Log.d(TAG, "Looking for other cameras.");
        for (String device : deviceNames) {
            if (!enumerator.isFrontFacing(device)) {
                Log.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(device, null);

                if (videoCapturer != null) {
                    CameraEnumerationAndroid.CaptureFormat previewSize = getOptimalPreviewSize(
                            enumerator.getSupportedFormats(device), pcParams.screenWidth, pcParams.screenHeight);

                    pcParams.videoWidth = previewSize.width;
                    pcParams.videoHeight = previewSize.height;

                    return videoCapturer;
                }
            }
        }
        // Reached only when no camera could be opened; setCamera passes this exception on to its
        // caller.
        throw new RuntimeException("Failed to open capturer");
    }

    /**
     * targetRatio is h/w while each format's ratio is width/height, so a portrait screen such as
     * 1080x1920 (1.78) matches landscape formats such as 1280x720 (1.78).
     */
    private CameraEnumerationAndroid.CaptureFormat getOptimalPreviewSize(
            List<CameraEnumerationAndroid.CaptureFormat> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if (sizes == null) return null;

        CameraEnumerationAndroid.CaptureFormat optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        for (CameraEnumerationAndroid.CaptureFormat size : sizes) {
            double ratio = (double) size.width / size.height;
            // Formats whose shape is more than 0.1 away from the target are skipped; among the
            // rest, the height closest to h wins.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            // Example with h=1920: 640x480 is skipped (1.33), 1280x720 differs by 1200 and
            // 1920x1080 by 840, so 1920x1080 is returned.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // If no format has a close enough shape, the closest height wins regardless of ratio.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (CameraEnumerationAndroid.CaptureFormat size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    // moves the opus codec to the front of the audio m-line and adds audio fmtp parameters
    private String changeSDP(String sdp) {
        // Records where the audio and video sections start and which payload type carries
        // opus/48000/2; the m-lines themselves skip the pattern check.
        String[] lines = sdp.split("\r\n");
        int mLineIndex = -1;
        int mVLineIndex = -1;
        String opus48kRtpMap = null;
        Pattern opus48kPattern = Pattern.compile("^a=rtpmap:(\\d+) opus/48000/2[\r]?$");
        Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            } else if (lines[i].startsWith("m=video")) {
                mVLineIndex = i;
                continue;
            }
            Matcher opus48kMatcher = opus48kPattern.matcher(lines[i]);
            if (opus48kMatcher.matches()) {
                opus48kRtpMap = opus48kMatcher.group(1);
            }
        }


        // Without an audio section there is nothing to reorder, so the SDP is returned unchanged.
        if (mLineIndex == -1) {
            Log.d("AUDIO", "No m=audio line, so can't prefer iSAC");
            return sdp;
        }

        if (opus48kRtpMap == null) {
            Log.d("AUDIO", "No ISAC/16000 or opus/4800/2 line, so can't do change");
            return sdp;

        } else {
            // The first three tokens (media, port, protocol) are kept; opus goes first, and the
            // other payload types follow in their old order, so "m=audio 9 UDP/TLS/RTP/SAVPF 103
            // 111 9" with opus as 111 becomes "... SAVPF 111 103 9".
            String[] origLineParts = lines[mLineIndex].split(" ");
            StringBuilder newMLine = new StringBuilder();
            int origPartIndex = 0;
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(origLineParts[origPartIndex++]).append(" ");
            newMLine.append(opus48kRtpMap);
            for (; origPartIndex < origLineParts.length; ++origPartIndex) {
                if (!origLineParts[origPartIndex].equals(opus48kRtpMap)) {
                    newMLine.append(" ").append(origLineParts[origPartIndex]);
                }
            }
            lines[mLineIndex] = newMLine.toString();


            // Every fmtp line after the audio m-line and before the video m-line, or to the end if
            // there is no video section, gets the extra parameters; each output line ends with
            // CRLF.
            StringBuilder newSdpDescription = new StringBuilder();
            int i = 0;
            for (String line : lines) {
                if (line.startsWith("a=fmtp:")) {
                    if (i > mLineIndex && (mVLineIndex == -1 || i < mVLineIndex)) {
                        line = line + "; stereo=0; sprop-stereo=0; maxaveragebitrate=120000; " +
                                "x-google-min-bitrate=1000; x-google-max-bitrate=1050";
                    }
                }
                newSdpDescription.append(line).append("\r\n");

                i++;

            }
            return newSdpDescription.toString();
        }
    }


    private class AddIceCandidateCommand implements Command {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "AddIceCandidateCommand");
            // Candidates always go to the peer named by peerId, so one must exist before the
            // server sends any.
            PeerConnection pc = peers.get(peerId).pc;

            IceCandidate candidate = new IceCandidate(payload.getString("sdpMid"), payload.getInt("sdpMLineIndex"), payload.getString("candidate"));
            pc.addIceCandidate(candidate);
        }
    }

    /**
     * Applies the remote SDP answer
     */
    private class SetRemoteSDPCommand implements Command {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "SetRemoteSDPCommand");
            Peer peer = peers.get(peerId);
            // Always typed as ANSWER, because this client always makes the offer; the peer is the
            // observer, so failures reach onSetFailure.
            SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, payload.getString("sdpAnswer"));
            peer.pc.setRemoteDescription(peer, sdp);
        }
    }

    private class CreateOfferCommand implements Command {
        @Override
        public void execute(String peerId, JSONObject payload) throws JSONException {
            Log.d(TAG, "CreateOfferCommand");
            Peer peer = peers.get(peerId);
            // The payload is ignored; the offer uses the same constraints as the connection.
            peer.pc.createOffer(peer, pcConstraints);
        }
    }

    /**
     * One signalling step applied to the peer stored under peerId, with the server's JSON as
     * input.
     */
    private interface Command {
        void execute(String peerId, JSONObject payload) throws JSONException;
    }
}
