/*
 * Holds the state of one WebRTC call peer: the PeerConnection with its SDP and connection
 * observers, queued ICE candidates, a MediaStream, a video view, caller details and UI flags.
 */
package com.elrelix.models;

import com.elrelix.chat.MelrerioChatService;
import com.elrelix.chat.models.VideoCallView;

import java.util.LinkedList;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class MelrerioCallData {
    public int status = 1;
    /**
     * Has no initializer, so it stays null until assigned; code that queues candidates must create
     * the list first.
     */
    public LinkedList<IceCandidate> queuedRemoteCandidates;
    public MelrerioChatService.PCObserver pcObserver;

    public boolean showItemInList = true;
    public boolean activeCallOnDevice = false;
    public boolean iceConnected = false;

    public String userName, userJob, profilePic;
    public MediaStream mediaStream;
    public VideoCallView offer;
    public boolean isInitiator = false;
    public MelrerioChatService.SDPObserver sdpObserver;
    public PeerConnection pc;

    public boolean showStream = false;
    public boolean muteAudioInitiator = false, muteVideoInitiator = false;
}
