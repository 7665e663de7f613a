/*
 * Logs the PeerConnection.Observer callbacks that need no action, each tagged with the user id
 * given at construction, and leaves the remaining callbacks to concrete subclasses. Each subclass
 * instance serves one peer connection, so its logs and any handling can tell which remote user an
 * event belongs to.
 */
package com.elrelix.calls_implementation.webrtc.observers;

import android.util.Log;

import java.util.Arrays;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

public abstract class SimplePeerConnectionObserver implements PeerConnection.Observer {

    /**
     * Protected so subclasses can use the same user id when they handle the callbacks left to
     * them.
     */
    protected int userId;

    public SimplePeerConnectionObserver(int userId) {

        this.userId = userId;

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {

        Log.d("WebRtc_calls", "onSignalingChange to " + newState + ", user " + userId);

    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {

        Log.d("WebRtc_calls", "onIceConnectionReceivingChange  " + receiving + ", user " + userId);

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {

        Log.d("WebRtc_calls", "onIceGatheringChange  " + newState + ", user " + userId);

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

        Log.d("WebRtc_calls", "onIceGatheringChange  " + Arrays.toString(candidates) + ", user " + userId);

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

        Log.d("WebRtc_calls", "onIceGatheringChange  " + dataChannel + ", user " + userId);

    }

    @Override
    public void onRenegotiationNeeded() {

        Log.d("WebRtc_calls", "onRenegotiationNeeded, user " + userId);

    }

}
