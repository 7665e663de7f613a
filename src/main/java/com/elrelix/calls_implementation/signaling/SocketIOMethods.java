package com.elrelix.calls_implementation.signaling;

/**
 * Every value is a socket event name and must match the server's name exactly. Renaming a constant
 * is harmless, but changing its string breaks that event.
 */
@SuppressWarnings("unused")
public class SocketIOMethods {
    /************************************************** LISTENERS **************************************************/

    /**
     * Receive an Offer sent by another member of the call
     */
    static final String ON_RECEIVE_OFFER = "receiveOffer";

    /**
     * Receive an Answer to a previously sent Offer
     */
    static final String ON_RECEIVE_ANSWER = "receiveAnswer";

    /**
     * Receive an Ice Candidate sent by another member of the call
     */
    static final String ON_ICE_CANDIDATE_RECEIVED = "iceCandidateReceived";

    /**
     * Notify remaining members in the room that a member declined the call
     */
    static final String ON_CALL_DECLINED = "callDeclined";

    /**
     * Notify remaining members in the room that a member has dropped the call
     */
    static final String ON_CALL_ENDED = "callEnded";

    /**
     * Notify remaining members in the room that a member was removed from the group call
     */
    static final String ON_MEMBER_REMOVED_FROM_CALL = "memberRemoved";

    /**
     * Notify the removed member that he was removed from the group call
     */
    static final String ON_REMOVED_FROM_CALL = "removedFromCall";

    /**
     * Notify the initiator that the device is busy
     */
    static final String ON_DEVICE_BUSY = "deviceBusy";

    /**
     * Notify the co-participants in the call that someone updated the state of the call (toggled camera or audio)
     */
    static final String ON_USER_TOGGLED = "userToggled";

    /**
     * Notify the film dropper that his Hello device was deleted
     */
    static final String ON_DEVICE_DELETED = "deviceRemoved";

    /**
     * Notify the device has got a new call
     */
    static final String ON_INCOMING_CALL = "incomingCall";

    /**
     * Notify the initiator that the person whom he called is busy
     */
    static final String ON_USER_BUSY = "busyUsers";

    /**
     * Notify caller that the person whom he called is offline
     */
    static final String ON_USER_OFFLINE = "offlineUsers";

    /**
     * Notify the initiator that the Hello device is offline
     */
    static final String ON_DEVICE_OFFLINE = "deviceOffline";

    /**
     * Notify members of a group call that someone joined the call
     */
    static final String ON_USER_JOINED = "userJoined";

    /**
     * Notify the dropper's followers that he updated his Hello device info
     */
    static final String ON_HELLO_UPDATED = "updateDevice";

    /**
     * Notify the recalled member in a group call
     */
    static final String ON_CALL_JOINED = "callJoined";

    /**
     * Notify the members that the initiator stopped the call
     */
    static final String ON_CALL_STOPPED_BY_INITIATOR = "initiatorStopped";

    /**
     * Notify the user that someone answered the call from a different device
     */
    static final String ON_CALL_ANSWERED_ELSEWHERE = "callAnsweredFromDifferentDevice";

    /**
     * Update the audio/video streams of the member in the call
     */
    static final String ON_UPDATE_MEMBER_STATE = "updateMembersState";

    /************************************************** SENDERS **************************************************/

    /**
     * Ask the Chat Hubs to assign a Connection Id to the current client. This enables the communication between the client and
     * the Chat Hub
     */
    static final String STORE_CLIENT_INFO = "storeClientInfo";

    /**
     * Call a user
     */
    static final String CALL_USER = "call";

    /**
     * Call members of an existing group call
     */
    static final String CALL_MEMBERS = "callMembers";

    /**
     * Answer an incoming call
     */
    static final String ANSWER_CALL = "answerCall";

    /**
     * Decline an incoming call
     */
    static final String DECLINE_CALL = "declineCall";

    /**
     * Notify the sender that the receiver is not answering his call and remove the receiver's Connection Id from the group
     */
    static final String USER_NOT_ANSWERING = "notAnswering";

    /**
     * Send the Offer containing signaling info used to exchange ICE Candidates
     */
    static final String SEND_OFFER = "sendOffer";

    /**
     * Send the Answer as response to the Offer Send technique
     */
    static final String SEND_ANSWER = "sendAnswer";

    /**
     * Send the Ice Candidate associated with this client
     */
    static final String SEND_ICE_CANDIDATE = "iceCandidate";

    /**
     * End an ongoing call and remove the sender's Connection Id from the group
     */
    static final String END_CALL = "endCall";

    /**
     * Toggle current call from Audio mode to Video mode and vice-versa
     */
    static final String TOGGLE_CALL_TYPE = "toggleCall";

    /**
     * Get all devices linked to the film dropper
     */
    static final String GET_MY_HELLO_DEVICES = "getDeviceList";

    /**
     * Used to delete a Hello device
     */
    static final String DELETE_HELLO = "removeDevice";

    /**
     * Answer an incoming call to the Hello device
     */
    public static final String ANSWER_CALL_IN_HELLO = "answerCallOnHello";

    /**
     * Start a call in a Hello device
     */
    public static final String START_CALL_ON_HELLO = "startCallOnHello";

    /**
     * Start live streaming on all followers' Hello devices
     */
    static final String START_LIVE_ON_HELLO = "startLivebroadcasting";

    /**
     * Stop live streaming on all followers' Hello devices
     */
    static final String STOP_LIVE_ON_HELLO = "stopLivebroadcasting";

    /**
     * Toggle the audio mode or video mode of a Hello device's streams
     */
    static final String TOGGLE_MY_STREAMS_ON_HELLO = "toggleMyStreamsOnHello";
}
