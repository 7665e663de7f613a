/*
 * Builds the three constraint sets used for call peer connections, for SDP offers and answers, and
 * for the local audio source. Each getter returns a new MediaConstraints, so callers can add
 * entries without affecting other calls. Mandatory entries must be honoured by the WebRTC library,
 * while the optional goog entries are hints it may ignore.
 */
package com.elrelix.calls_implementation.webrtc;

import org.webrtc.MediaConstraints;

/**
 * Constraints for the call peer connections. They hold the same values as the constraints of
 * MelrerioChatService (getPCConstraint, getSDPConstraint, getAudioConstraint).
 */
public class WebRtcMediaConstraints {

    /**
     * DTLS-SRTP key agreement is required and RTP data channels are turned off. The remaining
     * entries only tune bandwidth, bitrate and CPU adaptation.
     */
    public static MediaConstraints getPeerConnectionConstraints() {
        MediaConstraints pcConstraints = new MediaConstraints();
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(new MediaConstraints.KeyValuePair("RtpDataChannels", "false"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googSkipEncodingUnusedStreams", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googImprovedWifiBwe", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googHighBitrate", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googVeryHighBitrate", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googCpuOveruseDetection", "true"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googScreencastMinBitrate", "400"));
        // The underuse threshold of 55 must stay below the overuse threshold of 85 on the next
        // line.
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googCpuUnderuseThreshold", "55"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googCpuOveruseThreshold", "85"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googSuspendBelowMinBitrate", "false"));
        pcConstraints.optional.add(new MediaConstraints.KeyValuePair("googHighStartBitrate", "false"));
        return pcConstraints;
    }

    /**
     * Audio and video are always offered to receive, so a peer that toggles its call type to video
     * is received without a new constraint set.
     */
    public static MediaConstraints getSDPConstraints(boolean iceRestart) {
        // Each call builds the same four mandatory entries; only IceRestart varies.
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        // Voice activity detection is turned off for the negotiated session.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
        // String.valueOf turns the flag into the text the library expects, so true becomes "true"
        // and asks for an ICE restart in the next description.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("IceRestart", String.valueOf(iceRestart)));
        return sdpMediaConstraints;
    }

    /**
     * All audio entries are optional, so an unsupported key does not stop the audio source from
     * being created.
     */
    public static MediaConstraints getAudioConstraint() {
        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        // Audio mirroring and ducking are switched off, while the processing steps above are
        // switched on.
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("googDucking", "false"));
        audioConstraints.optional.add(new MediaConstraints.KeyValuePair("chromeRenderToAssociatedSink", "true"));
        return audioConstraints;
    }
}
