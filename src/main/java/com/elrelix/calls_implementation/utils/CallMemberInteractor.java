package com.elrelix.calls_implementation.utils;

/**
 * Per-member call actions, keyed by the integer id passed in.
 */
public interface CallMemberInteractor {
    void showRemoteVideoStream(int id);
    void muteAudio(int userId, boolean muted);
    void muteVideo(int userId, boolean muted);
    void recallMember(int id);
}
