// Stand-in for org.webrtc.AudioTrack (WebRTC library): an audio track of a media stream.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, "audio");
    }
}
