/*
 * Keeps one PeerConnection per remote user id, created lazily with the shared ICE server list, the
 * connection constraints and an observer tagged with that user id. Each new connection gets the
 * single local stream from LocalMediaStreamWrapper, created on first use with this user's own call
 * type. The same stream can then be added to or removed from every open connection. Disposal works
 * per user or for all, and removes the local stream before disposing each connection.
 */
package com.elrelix.calls_implementation.webrtc.interactors;

import android.util.Log;
import android.util.SparseArray;

import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.calls_implementation.webrtc.IceServers;
import com.elrelix.calls_implementation.webrtc.WebRtcMediaConstraints;
import com.elrelix.calls_implementation.webrtc.observers.PeerConnectionObserver;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

public class PeerConnectionWrapper {

    /**
     * Keyed by the other user's id; 5 is only the initial capacity and the array grows as needed.
     */
    private SparseArray<PeerConnection> peerConnectionMap = new SparseArray<>(5);

    private LocalMediaStreamWrapper localMediaStreamWrapper;
    private PeerConnectionFactory factory;
    private CallModelInteractor callModelInteractor;

    public PeerConnectionWrapper(PeerConnectionFactory factory, LocalMediaStreamWrapper localMediaStreamWrapper, CallModelInteractor callModelInteractor) {
        this.factory = factory;
        this.localMediaStreamWrapper = localMediaStreamWrapper;
        this.callModelInteractor = callModelInteractor;
    }

    /**
     * Repeated calls with the same id return the same connection, and every connection shares the
     * same local MediaStream object.
     */
    PeerConnection getOrCreatePeerConnectionForUser(int otherUserId) {
        Log.d("WebRtc_calls", "Requested a peer connection for user " + otherUserId);
        PeerConnection peerConnection = peerConnectionMap.get(otherUserId);
        if (peerConnection == null){
            Log.d("WebRtc_calls", "Peer connection for user " + otherUserId + " doesn't exist. Creating one...");
            peerConnection = factory.createPeerConnection(
                    IceServers.getList(),
                    WebRtcMediaConstraints.getPeerConnectionConstraints(),
                    new PeerConnectionObserver(otherUserId));

            // The first connection created also triggers local stream creation and its
            // OnLocalStreamChangeEvent.
            MediaStream mediaStream = localMediaStreamWrapper.getOrCreateLocalMediaStream(callModelInteractor.getMyCallType());

            peerConnection.addStream(mediaStream);

            peerConnectionMap.put(otherUserId, peerConnection);
        }
        return peerConnection;
    }

    public void disposeAllPeerConnections(){
        int size = peerConnectionMap.size();
        // Read once before the loop; it is null when no stream was ever created, and then each
        // connection is only disposed.
        MediaStream mediaStream = localMediaStreamWrapper.getLocalMediaStream();

        Log.d("WebRtc_calls", "Disposing peer connections. Current peer connection number is " + size);
        for (int i = 0; i < size; i++) {
            Log.d("WebRtc_calls", "Disposing peer connections for user " + peerConnectionMap.keyAt(i));
            PeerConnection peerConnection = peerConnectionMap.valueAt(i);
            if (mediaStream != null){
                peerConnection.removeStream(mediaStream);
            }
            peerConnection.dispose();
        }
        // Cleared after the loop instead of removing entries inside it, which would shift the
        // indexes the loop walks.
        peerConnectionMap.clear();
    }

    public void removeStreamFromPeerConnections(MediaStream mediaStream){
        for (int i = 0; i < peerConnectionMap.size(); i++) {
            peerConnectionMap.valueAt(i).removeStream(mediaStream);
        }
    }

    public void addStreamToPeerConnections(MediaStream mediaStream){
        for (int i = 0; i < peerConnectionMap.size(); i++) {
            peerConnectionMap.valueAt(i).addStream(mediaStream);
        }
    }

    /**
     * SparseArray keeps keys sorted, so the ids come out in ascending order.
     */
    public List<Integer> getUsersThatHavePeerConnections() {
        List<Integer> userIds = new ArrayList<>(peerConnectionMap.size());
        for (int i = 0; i < peerConnectionMap.size(); i++) {
            userIds.add(peerConnectionMap.keyAt(i));
        }
        return userIds;
    }

    /**
     * An id with no connection is a no-op; otherwise the local stream is detached before the
     * connection is disposed and its entry removed.
     */
    public void disposePeerConnectionForUser(int userId) {
        PeerConnection peerConnection = peerConnectionMap.get(userId);
        MediaStream mediaStream = localMediaStreamWrapper.getLocalMediaStream();
        if (peerConnection != null){
            if (mediaStream != null){
                peerConnection.removeStream(mediaStream);
            }
            peerConnection.dispose();
            peerConnectionMap.remove(userId);
        }
    }
}
