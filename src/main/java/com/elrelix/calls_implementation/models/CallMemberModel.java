package com.elrelix.calls_implementation.models;

/**
 * Per-member call state. Video and audio default to on when the no-argument constructor is used.
 */
public class CallMemberModel {
    private UserModel callModel;
    private Boolean hasVideoEnabled = true;
    private Boolean hasAudioEnabled = true;
    private CallMembersState memberState;

    public CallMemberModel () {
    }

    /**
     * The boxed flags are stored as given. Passing null makes hasVideoEnabled() or
     * hasAudioEnabled() return null, and unboxing that throws.
     */
    public CallMemberModel(UserModel callModel, Boolean hasVideoEnabled, Boolean hasAudioEnabled, CallMembersState callMemberState) {
        this.callModel = callModel;
        this.hasVideoEnabled = hasVideoEnabled;
        this.hasAudioEnabled = hasAudioEnabled;
        this.memberState = callMemberState;
    }

    public UserModel getUserModel() {
        return callModel;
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
