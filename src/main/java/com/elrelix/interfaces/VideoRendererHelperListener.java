package com.elrelix.interfaces;

import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;

import org.webrtc.MediaStream;

/**
 * Video call events: TV commands, media stream updates per originUserId, and group member changes.
 */
public interface VideoRendererHelperListener {
    void actionTv(ChatTVCommands command, String originName);
    void updateVideoRenderer(MediaStream mediaStream, int originUserId, boolean exception);
    void addPeopleInCall();
    void recallGroupMember(VideoCallView viewModel);
}
