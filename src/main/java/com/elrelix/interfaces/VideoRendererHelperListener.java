package com.elrelix.interfaces;

import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;

import org.webrtc.MediaStream;

/**
 * Video call events: TV commands, media stream updates per member position, and group member
 * changes.
 */
public interface VideoRendererHelperListener {
    void actionTv(ChatTVCommands command, String data);
    void updateVideoRenderer(MediaStream mediaStream, int userPosition, boolean repeatShowStream);
    void addPeopleInCall();
    void recallGroupMember(VideoCallView viewModel);
}
