/*
 * Declares the outgoing signaling operations for calls. These cover setup and teardown (call,
 * answer, decline, not answering, recall, end), WebRTC negotiation (offer, answer, ICE candidate)
 * and switching between audio and video. Hello device actions are also here: deleting a device,
 * calls, livestream start and stop, and stream toggles. connect and destroyInstance control the
 * channel's own lifecycle. Most operations take a prebuilt model, while sendOffer and sendAnswer
 * take raw values.
 */
package com.elrelix.calls_implementation.signaling;

import com.elrelix.calls_implementation.models.AnswerCallModel;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.DeclineCallModel;
import com.elrelix.calls_implementation.models.DeleteHelloModel;
import com.elrelix.calls_implementation.models.EndCallModel;
import com.elrelix.calls_implementation.models.HelloLivestreamModel;
import com.elrelix.calls_implementation.models.IceCandidateModel;
import com.elrelix.calls_implementation.models.ToggleCallTypeModel;

import org.webrtc.SessionDescription;

public interface SignalingChannel {
    void callUser(CallModel callModel);

    void answerCall(AnswerCallModel answerCallModel);

    void declineCall(DeclineCallModel declineCallModel);

    void notAnswering(DeclineCallModel declineCallModel);

    void recallMember(CallModel recallModel);

    /**
     * The arguments match the offer constructor of WebrtcOfferAnswerExchangeModel: the target
     * user, the local description, the caller's call type and the group.
     */
    void sendOffer(int toUserId, SessionDescription sdp, CallType myCallType, String groupId);

    /**
     * Unlike sendOffer there is no call type, which matches the answer constructor of
     * WebrtcOfferAnswerExchangeModel.
     */
    void sendAnswer(int toUserId, SessionDescription sessionDescription, String groupId);

    void sendIceCandidate(IceCandidateModel iceCandidateModel);

    void endCall(EndCallModel endCallModel);

    void deleteHelloDevice(DeleteHelloModel deleteHelloModel);

    void answerCallInHello(CallModel callModel);

    void startCallInHello(CallModel callModel);

    void startLivestreamInHello(HelloLivestreamModel helloLivestreamModel);

    void stopLivestreamInHello(HelloLivestreamModel helloLivestreamModel);

    void toggleCallType(ToggleCallTypeModel toggleCallTypeModel);

    void toggleMyStreamsOnHello(ToggleCallTypeModel toggleCallTypeModel);

    void connect();

    void destroyInstance();
}
