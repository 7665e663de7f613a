/*
 * Callback contract for signaling events during a call: incoming calls, offers, answers, ICE
 * candidates, member joins, declines, busy or offline members, removals, call-type toggles and
 * reconnection handling. Each callback receives the matching parsed model, a single user id or a
 * list of user ids, and some take no argument.
 */
package com.elrelix.calls_implementation.models;

import java.util.List;

public interface SignalingChannelEvents {
    void onIncomingCall(CallModel callModel);

    void onCallEnded(CallEndedModel callEndedModel);
    void onRemovedFromCall();
    void onMemberRemovedFromCall(RemovedMemberModel removedMemberModel);
    void onReceivedOffer(WebrtcOfferAnswerExchangeModel sessionDescription);
    void onReceivedAnswer(WebrtcOfferAnswerExchangeModel sessionDescription);
    void onIceCandidateReceived(IceCandidateModel iceCandidateModel);
    void onDeclinedCall(CallDeclinedModel callDeclinedModel);
    /**
     * user is busy in your call
     */
    void onUserBusy(List<Integer> userIds);
    /**
     * user is offline in your call
     */
    void onUserOffline(List<Integer> userIds);
    void onHelloBusy(HelloBusyModel userBusyModel);
    void onCallStoppedByInitiator(CallStoppedByInitiatorModel callStoppedByInitiatorModel);
    void onHelloOffline(HelloOfflineModel userOfflineModel);
    void onCallAnsweredElsewhere(GroupIdModel groupIdModel);
    void onUserToggled(ToggleCallTypeModel toggleCallTypeModel);
    /**
     * Receives only the joined user's id, not a model.
     */
    void onUserJoined(int userId);
    void onCallJoined(OnCallJoinedModel onCallJoinedModel);
    /**
     * States arrive as raw codes for each member; CallMemberStateModel.getState maps unknown codes
     * to Connecting.
     */
    void onUpdateMembersState(List<CallMemberStateModel> members);
    /**
     * Reuses the decline payload to report that a member did not answer.
     */
    void onUserNotAnswering(DeclineCallModel declineCallModel);
    void resetEverythingAfterLongDisconnection();

    void onMyClientDisconnected();
    void resendOffer();
}
