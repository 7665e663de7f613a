/*
 * Public-field record of one call request: device identity, media flags, a group UUID, and the
 * caller and callee given both as UUIDs and as boxed Integers that start null.
 */
package com.elrelix.models.tv_models;

import com.elrelix.chat.models.ChatUserViewModel;

import java.util.UUID;

public class CallUserInvoke
{
    public String masterDeviceId;
    public Integer idDevice;
    public boolean isTv;

    public boolean isAudio;
    public boolean isVideo;

    public boolean isScreen;
    public UUID groupId;

    public UUID callerId;
    public UUID calleeId;
    public Integer callerInt;
    public Integer calleeInt;
    public ChatUserViewModel from;
}
