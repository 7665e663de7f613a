package com.elrelix.calls_implementation.models;

/**
 * === to interact with current outgoing call ===
 */
public interface OutgoingCallInteractor {
    /**
     * Each toggle flips the current state; no argument says which state to set.
     */
    void endCall();
    void toggleMyMic();
    void toggleMySpeaker();
    void toggleMyStream();
    void toggleChat();
}
