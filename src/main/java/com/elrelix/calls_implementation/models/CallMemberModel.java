/*
 * Tracks one participant in a call: their user, whether their video and audio are on, and their
 * connection state. The no-argument constructor keeps video and audio at true and leaves the user
 * and state null until they are set.
 */
package com.elrelix.calls_implementation.models;

public class CallMemberModel {
    private UserModel userModel;
    /**
     * Boxed Boolean, so the full constructor or a setter can store null, and callers that unbox
     * hasVideoEnabled() would then throw NullPointerException.
     */
    private Boolean hasVideoEnabled = true;
    private Boolean hasAudioEnabled = true;
    /**
     * Null until it is assigned by the full constructor or by setMemberState.
     */
    private CallMembersState memberState;

    public CallMemberModel () {
    }

    public CallMemberModel(UserModel userModel, Boolean hasVideoEnabled, Boolean hasAudioEnabled, CallMembersState callMemberState) {
        this.userModel = userModel;
        this.hasVideoEnabled = hasVideoEnabled;
        this.hasAudioEnabled = hasAudioEnabled;
        this.memberState = callMemberState;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    public CallMembersState getMemberState() {
        return memberState;
    }

    public Boolean hasVideoEnabled() {
        return hasVideoEnabled;
    }

    public Boolean hasAudioEnabled() {
        return hasAudioEnabled;
    }

    public void setMemberState(CallMembersState memberState) {
        this.memberState = memberState;
    }

    public void setHasVideoEnabled(Boolean hasVideoEnabled) {
        this.hasVideoEnabled = hasVideoEnabled;
    }

    public void setHasAudioEnabled(Boolean hasAudioEnabled) {
        this.hasAudioEnabled = hasAudioEnabled;
    }
}
