/*
 * Carries one SDP offer or answer between two call members. The sender id is filled in from the
 * logged-in user, and the session description is wrapped in an SdpModel. getSdp converts it back
 * to a WebRTC SessionDescription on the receiving side. The offer constructor also records the
 * sender's call type as an int, while the answer constructor leaves callType at 0.
 */
package com.elrelix.calls_implementation.models;

import com.elrelix.ChatApplication;
import com.elrelix.utils.SharedPreferencesUtils;

import org.webrtc.SessionDescription;

public class WebrtcOfferAnswerExchangeModel {
    private int fromUserId;
    private int toUserId;
    private SdpModel sdp;
    private int callType;
    private String groupId;

    public WebrtcOfferAnswerExchangeModel(int toUserId, SessionDescription sdp, CallType myCallType, String groupId) {
        this.fromUserId = SharedPreferencesUtils.getLoggedUserId();
        this.toUserId = toUserId;
        this.sdp = new SdpModel(sdp);
        // Stores the int from canonicalForm rather than the enum, so the value serializes as a
        // plain number.
        this.callType = myCallType.canonicalForm();
        this.groupId = groupId;
    }

    // USED TO SEND ANSWER TO INITIATOR
    public WebrtcOfferAnswerExchangeModel(int toUserId, SessionDescription sdp, String groupId) {
        // The answer form takes the sender id from ChatApplication instead of shared preferences,
        // and never sets callType, so it stays at its default 0.
        this.fromUserId = ChatApplication.getInstance().getLoggedUserId();
        this.toUserId = toUserId;
        this.sdp = new SdpModel(sdp);
        this.groupId = groupId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public int getToUserId() {
        return toUserId;
    }

    /**
     * Each call converts the stored SdpModel back into the WebRTC type.
     */
    public SessionDescription getSdp() {
        return sdp.toWebRtcType();
    }

    public int getCallType() {
        return callType;
    }

    @Override
    public String toString() {
        // groupId is left out of this text.
        return "WebrtcOfferAnswerExchangeModel{" +
                "myCallType=" + callType +
                ", sdp=" + sdp +
                ", toUserId=" + toUserId +
                ", fromUserId=" + fromUserId +
                '}';
    }
}
