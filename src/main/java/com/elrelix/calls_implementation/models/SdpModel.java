/*
 * Carries a WebRTC offer or answer as two JSON strings so it can travel through the signalling
 * channel, then rebuilds the native object on arrival.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

import org.webrtc.SessionDescription;

/**
 * Gson form of a SessionDescription: the canonical type ("offer"/"answer") and the SDP text.
 */
public class SdpModel {
    @SerializedName("type")
    private String type;
    @SerializedName("sdp")
    private String sdp;

    public SdpModel(SessionDescription sessionDescription) {
        this.type = sessionDescription.type.canonicalForm();
        this.sdp = sessionDescription.description;
    }

    public SessionDescription toWebRtcType() {
        // Reverses the constructor: the stored canonical type string is mapped back to its enum
        // value and paired with the SDP text.
        return new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
    }

    @Override
    public String toString() {
        return "SdpModel{" +
                "type='" + type + '\'' +
                ", sdp='" + sdp + '\'' +
                '}';
    }
}
