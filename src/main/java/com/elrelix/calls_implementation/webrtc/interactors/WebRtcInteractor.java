/*
 * Runs the WebRTC side of a call, one peer connection per remote user id, on a single
 * PeerConnectionFactory created in the constructor. Offers and answers use a two-step observer:
 * the SDP is created, set as local description, and only then sent through the SignalingChannel.
 * Incoming offers, answers and ICE candidates are matched to a connection by sender id, and the
 * connection is created if none exists yet. A change of call type replaces the local media stream
 * on every connection and re-offers to each peer. disposePeerConnectionsAndLocalStream releases
 * the connections and stream, and destroy releases the factory that built them.
 */
package com.elrelix.calls_implementation.webrtc.interactors;

import android.util.Log;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.IceCandidateModel;
import com.elrelix.calls_implementation.models.ToggleCallTypeModel;
import com.elrelix.calls_implementation.models.WebrtcOfferAnswerExchangeModel;
import com.elrelix.calls_implementation.signaling.SignalingChannel;
import com.elrelix.calls_implementation.webrtc.WebRtcMediaConstraints;
import com.elrelix.calls_implementation.webrtc.observers.SimpleSdpObserver;

import java.util.List;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class WebRtcInteractor {

    /**
     * Built once in the constructor and shared by the local stream wrapper and every peer
     * connection; only destroy releases it.
     */
    private final PeerConnectionFactory factory;
    private final PeerConnectionWrapper peerConnectionWrapper;
    private final IceCandidateInteractor iceCandidateInteractor;
    private LocalMediaStreamWrapper localMediaStreamWrapper;
    private SignalingChannel signalingChannel;
    private CallModelInteractor callModelInteractor;

    public WebRtcInteractor(SignalingChannel signalingChannel, CallModelInteractor callModelInteractor) {

        Log.d("WebRtc_calls", "Created WebRtcInteractor");

        this.callModelInteractor = callModelInteractor;
        this.signalingChannel = signalingChannel;
        // The Android globals must be initialised before the factory below is constructed; the
        // three flags enable audio, video and hardware video codec acceleration.
        PeerConnectionFactory.initializeAndroidGlobals(ChatApplication.getInstance(), true, true, true);

        factory = new PeerConnectionFactory(null);

        localMediaStreamWrapper = new LocalMediaStreamWrapper(factory);

        peerConnectionWrapper = new PeerConnectionWrapper(factory, localMediaStreamWrapper, callModelInteractor);

        iceCandidateInteractor = new IceCandidateInteractor();

    }

    /**
     * This side makes the offer to a newly joined participant, without an ICE restart.
     */
    public void onUserJoined(final int joinedUserId) {

        createOfferForUser(joinedUserId, false);

    }

    /**
     * Renegotiates with a user who already has a connection and asks for an ICE restart, so fresh
     * candidates are gathered.
     */
    public void reCreateOfferForUser(final int userId) {

        createOfferForUser(userId, true);

    }

    /**
     * Callee side: the offer is applied as remote description, and the answer is created only once
     * that succeeds, because an answer can't be produced before the remote offer is in place.
     */
    public void onReceivedOffer(WebrtcOfferAnswerExchangeModel offerModel) {

        final int otherUserId = offerModel.getFromUserId();

        final PeerConnection peerConnection = peerConnectionWrapper.getOrCreatePeerConnectionForUser(otherUserId);

        SessionDescription sdp = offerModel.getSdp();

        peerConnection.setRemoteDescription(new SimpleSdpObserver() {

            @Override
            public void onSetSuccess() {

                Log.d("WebRtc_calls", "Offer set as remote description for user" + otherUserId);

                // Tells the candidate handler that this user's connection now has a remote
                // description.
                iceCandidateInteractor.onRemoteDescriptionSet(peerConnection, otherUserId);

                createAnswerForUser(otherUserId);

            }

        }, sdp);

    }

    /**
     * Caller side: applying the answer ends the exchange for this user, and nothing is sent back.
     */
    public void onReceivedAnswer(WebrtcOfferAnswerExchangeModel answerModel) {

        final int otherUserId = answerModel.getFromUserId();

        final PeerConnection peerConnection = peerConnectionWrapper.getOrCreatePeerConnectionForUser(otherUserId);

        SessionDescription sdp = answerModel.getSdp();

        peerConnection.setRemoteDescription(new SimpleSdpObserver() {

            @Override
            public void onSetSuccess() {

                Log.d("WebRtc_calls", "Answer from " + otherUserId + " set as remote description");

                iceCandidateInteractor.onRemoteDescriptionSet(peerConnection, otherUserId);

            }

        }, sdp);

    }

    /**
     * One observer serves both steps: onCreateSuccess keeps the SDP and sets it locally with this
     * same observer, so onSetSuccess fires next and sends exactly that SDP to the user, with this
     * side's call type and the group id.
     */
    private void createOfferForUser(final int userId, boolean iceRestart) {

        final PeerConnection peerConnection = peerConnectionWrapper.getOrCreatePeerConnectionForUser(userId);

        peerConnection.createOffer(new SimpleSdpObserver() {

            SessionDescription sdpThatWasCreated;

            @Override
            public void onCreateSuccess(SessionDescription sdp) {

                Log.d("WebRtc_calls", "Offer created successfully for user " + userId + ". Setting it as local description");

                sdpThatWasCreated = sdp;

                peerConnection.setLocalDescription(this, sdp);

            }

            @Override
            public void onSetSuccess() {

                Log.d("WebRtc_calls", "Offer set successfully as local description. Sending to user: " + userId);

                signalingChannel.sendOffer(userId, sdpThatWasCreated, callModelInteractor.getMyCallType(), callModelInteractor.getCallModel().getGroupId());

            }

        }, WebRtcMediaConstraints.getSDPConstraints(iceRestart));

    }

    /**
     * Same two-step pattern as createOfferForUser, but the answer carries no call type and never
     * asks for an ICE restart.
     */
    private void createAnswerForUser(final int otherUserId) {

        final PeerConnection peerConnection = peerConnectionWrapper.getOrCreatePeerConnectionForUser(otherUserId);

        peerConnection.createAnswer(new SimpleSdpObserver() {

            SessionDescription sdpThatWasCreated;

            @Override
            public void onCreateSuccess(SessionDescription sdp) {

                Log.d("WebRtc_calls", "Answer created successfully for user " + otherUserId + ". Setting it as local description");

                sdpThatWasCreated = sdp;

                peerConnection.setLocalDescription(this, sdp);

            }

            @Override
            public void onSetSuccess() {

                Log.d("WebRtc_calls", "Answer set successfully as local description. Sending to user: " + otherUserId);

                signalingChannel.sendAnswer(otherUserId, sdpThatWasCreated, callModelInteractor.getCallModel().getGroupId());

            }

        }, WebRtcMediaConstraints.getSDPConstraints(false));

    }

    /**
     * A candidate can arrive before any offer, so the connection is looked up or created here and
     * passed on with the candidate.
     */
    public void onIceCandidateReceived(IceCandidateModel iceCandidateModel) {

        Integer otherUserId = iceCandidateModel.getFromUserId();

        PeerConnection peerConnection = peerConnectionWrapper.getOrCreatePeerConnectionForUser(otherUserId);

        iceCandidateInteractor.onIceCandidateReceived(peerConnection, iceCandidateModel);

    }

    /**
     * The factory stays alive, so new connections can still be built afterwards.
     */
    public void disposePeerConnectionsAndLocalStream() {

        peerConnectionWrapper.disposeAllPeerConnections();

        localMediaStreamWrapper.dispose();

    }

    public MediaStream getLocalMediaStream() {

        // The stream follows the current call type, so it reflects any change made by
        // toggleMyCallType.
        return localMediaStreamWrapper.getOrCreateLocalMediaStream(callModelInteractor.getMyCallType());

    }

    public void destroy() {

        factory.dispose();

    }

    public void switchCamera() {

        localMediaStreamWrapper.switchCamera();

    }

    /**
     * The old stream is detached from every connection before it is disposed, then the new one is
     * attached, and each peer gets a fresh offer without an ICE restart so it renegotiates media.
     */
    public void toggleMyCallType(boolean isAudioEnable) {

        //toggle my call type
        CallType newCallType = callModelInteractor.getMyCallType().toggle();
        callModelInteractor.setMyCallType(newCallType);

        //send signal to all audience of new call type
        signalingChannel.toggleCallType(new ToggleCallTypeModel(false, newCallType == CallType.Video, isAudioEnable));

        //remove old local media stream from all existing peer connections
        peerConnectionWrapper.removeStreamFromPeerConnections(localMediaStreamWrapper.getLocalMediaStream());

        //dispose old local media stream
        localMediaStreamWrapper.dispose();

        //create new local media stream according to new call type
        MediaStream newLocalMediaStream = localMediaStreamWrapper.getOrCreateLocalMediaStream(newCallType);

        //add new local media stream to all existing peer connections
        peerConnectionWrapper.addStreamToPeerConnections(newLocalMediaStream);

        //create new offer for audience

        List<Integer> peerUserIds = peerConnectionWrapper.getUsersThatHavePeerConnections();

        for (Integer peerUserId : peerUserIds) {
            createOfferForUser(peerUserId, false);
        }

    }

    /**
     * Disposes only this user's connection, and the local stream stays in use for the remaining
     * peers.
     */
    public void onCallEndedForUser(int userId) {

        peerConnectionWrapper.disposePeerConnectionForUser(userId);

    }

    /**
     * Only signals the new flags, leaving the local stream and the peer connections as they are.
     */
    public void toggleAudio(boolean isVideoEnable, boolean isAudioEnable) {

        //send signal to all audience of new call type
        signalingChannel.toggleCallType(new ToggleCallTypeModel(false, isVideoEnable, isAudioEnable));

    }

}
