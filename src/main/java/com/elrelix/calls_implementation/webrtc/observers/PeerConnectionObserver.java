/*
 * Turns the WebRTC callbacks for one remote user's peer connection into EventBus events carrying
 * that user's id, so subscribers can tell several connections apart. Callbacks it does not
 * override fall to SimplePeerConnectionObserver.
 */
package com.elrelix.calls_implementation.webrtc.observers;

import android.util.Log;

import com.elrelix.calls_implementation.events.IceStateChanged;
import com.elrelix.calls_implementation.events.OnRemoteStreamRemovedEvent;
import com.elrelix.calls_implementation.models.OnIceCandidateGeneratedEvent;
import com.elrelix.calls_implementation.models.OnRemoteStreamReceivedEvent;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * Observer of the peer connection with one remote user. Local candidates, remote streams and ICE
 * state changes are posted on the EventBus, tagged with that user's id.
 */
public class PeerConnectionObserver extends SimplePeerConnectionObserver {

    public PeerConnectionObserver(int userId) {
        // The superclass stores userId, which every event below reads.
        super(userId);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
        Log.d("WebRtc_calls", "onIceConnectionChange to " + newState + ", user " + userId);
        // Every state change is posted, including failures and disconnects; reacting to them is
        // left to subscribers.
        EventBus.getDefault().post(new IceStateChanged(userId, newState));
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
        Log.d("WebRtc_calls", "onIceCandidate " + candidate + ", user " + userId);
        // Each local candidate is posted as soon as WebRTC gathers it; sending it to the peer is
        // up to a subscriber.
        EventBus.getDefault().post(new OnIceCandidateGeneratedEvent(candidate, userId));
    }

    @Override
    public void onAddStream(MediaStream stream) {
        Log.d("WebRtc_calls", "onAddStream " + stream + ", user " + userId);
        EventBus.getDefault().post(new OnRemoteStreamReceivedEvent(stream, userId));
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
        Log.d("WebRtc_calls", "onRemoveStream " + stream + ", user " + userId);
        EventBus.getDefault().post(new OnRemoteStreamRemovedEvent(stream, userId));
    }
}
