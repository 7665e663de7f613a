/*
 * Pairs a user id with that user's call state, kept as the raw backend integer; getState turns it
 * into a CallMembersState.
 */
package com.elrelix.calls_implementation.models;

public class CallMemberStateModel {
    private int userId;

    private int state;

    public CallMemberStateModel(int userId, int state) {
        this.userId = userId;
        this.state = state;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * Converts on every call, so 3 gives Declined while an unknown code such as 42 falls back to
     * Connecting.
     */
    public CallMembersState getState() {
        return CallMembersState.fromCanonicalForm(state);
    }

    @Override
    public String toString() {
        return "WebrtcCallMemberStateModel{" +
                ", userId=" + userId +
                ", state=" + state +
                '}';
    }
}
