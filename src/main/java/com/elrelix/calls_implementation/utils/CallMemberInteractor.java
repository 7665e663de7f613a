/*
 * Callbacks for acting on one call member: show their video, mute their audio or video, or recall
 * them.
 */
package com.elrelix.calls_implementation.utils;

public interface CallMemberInteractor {
    void showRemoteVideoStream(int id);
    void muteAudio(int userId, boolean enabled);
    void muteVideo(int userId, boolean enabled);
    void recallMember(int id);
}
