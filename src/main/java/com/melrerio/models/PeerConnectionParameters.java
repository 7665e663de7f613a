/*
 * A plain holder of broadcast settings. The constructor copies each argument into a public,
 * mutable field without any range or null checks, so codec names are stored exactly as given and
 * any caller may change a field afterwards.
 */
package com.melrerio.models;

/**
 * WebRTC settings of a live broadcast. The requested video size starts as the screen size;
 * screenWidth and screenHeight keep it after the camera's chosen size replaces videoWidth and
 * videoHeight.
 */
public class PeerConnectionParameters {
    public boolean videoCallEnabled;
    public boolean loopback;
    public int videoWidth;
    public int videoHeight;
    public int screenWidth;
    public int screenHeight;
    public int videoFps;
    public int videoStartBitrate;
    public String videoCodec;
    public boolean videoCodecHwAcceleration;
    public int audioStartBitrate;
    public String audioCodec;
    public boolean cpuOveruseDetection;

    /**
     * Takes no screen size of its own: the two screen fields are seeded from the requested video
     * size.
     */
    public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, int videoWidth, int videoHeight,
                                    int videoFps, int videoStartBitrate, String videoCodec,
                                    boolean videoCodecHwAcceleration, int audioStartBitrate, String audioCodec,
                                    boolean cpuOveruseDetection) {
        this.videoCallEnabled = videoCallEnabled;
        this.loopback = loopback;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // Example: a 1280x720 request sets all four size fields to 1280 and 720; later writes to
        // videoWidth and videoHeight leave these two at 1280 and 720.
        this.screenWidth = videoWidth;
        this.screenHeight = videoHeight;
        this.videoFps = videoFps;
        this.videoStartBitrate = videoStartBitrate;
        this.videoCodec = videoCodec;
        this.videoCodecHwAcceleration = videoCodecHwAcceleration;
        this.audioStartBitrate = audioStartBitrate;
        this.audioCodec = audioCodec;
        this.cpuOveruseDetection = cpuOveruseDetection;
    }
}
