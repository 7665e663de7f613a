package com.elrelix.calls_implementation.models;

import org.webrtc.IceCandidate;

/**
 * Event carrying a locally generated ICE candidate together with a user id; both fields are final
 * and set once in the constructor.
 */
public class OnIceCandidateGeneratedEvent {

    private final IceCandidate candidate;
    private final int userId;

    public OnIceCandidateGeneratedEvent(IceCandidate candidate, int userId) {
        this.candidate = candidate;
        this.userId = userId;
    }

    public IceCandidate getCandidate() {
        return candidate;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Includes the candidate's own string form.
        return "OnIceCandidateGeneratedEvent{" +
                "candidate=" + candidate +
                ", userId=" + userId +
                '}';
    }

}
