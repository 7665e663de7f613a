package com.elrelix.calls_implementation.webrtc.interactors;

import android.util.Log;
import android.util.SparseArray;

import com.elrelix.calls_implementation.models.IceCandidateModel;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * A remote candidate can only be added once the connection has a remote description. Until then
 * the candidates of each user are kept, and they are added when the description is set.
 */
public class IceCandidateInteractor {

    /**
     * The connection of each user whose remote description is set.
     */
    private final SparseArray<PeerConnection> readyConnections = new SparseArray<>();
    private final SparseArray<List<IceCandidate>> pendingCandidates = new SparseArray<>();

    synchronized void onIceCandidateReceived(PeerConnection peerConnection, IceCandidateModel iceCandidateModel) {
        int userId = iceCandidateModel.getFromUserId();
        if (readyConnections.get(userId) == peerConnection) {
            peerConnection.addIceCandidate(iceCandidateModel.getCandidate());
        } else {
            Log.d("WebRtc_calls", "No remote description yet for user " + userId + ", keeping the candidate");
            List<IceCandidate> candidates = pendingCandidates.get(userId);
            if (candidates == null) {
                candidates = new ArrayList<>();
                pendingCandidates.put(userId, candidates);
            }
            candidates.add(iceCandidateModel.getCandidate());
        }
    }

    synchronized void onRemoteDescriptionSet(PeerConnection peerConnection, int userId) {
        readyConnections.put(userId, peerConnection);
        List<IceCandidate> candidates = pendingCandidates.get(userId);
        if (candidates != null) {
            Log.d("WebRtc_calls", "Adding " + candidates.size() + " kept candidates for user " + userId);
            for (IceCandidate candidate : candidates) {
                peerConnection.addIceCandidate(candidate);
            }
            pendingCandidates.remove(userId);
        }
    }
}
