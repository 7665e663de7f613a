/*
 * Builds a new mutable list each call with one TURN server entry, using a URL, username and
 * password, for peer-connection creation.
 */
package com.elrelix.calls_implementation.webrtc;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.PeerConnection;

public class IceServers {
    public static List<PeerConnection.IceServer> getList(){
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        iceServers.add(new PeerConnection.IceServer("turn:turn.example:3478", "<TURN_USERNAME>", "<TURN_PASSWORD>"));
        return iceServers;
    }
}
