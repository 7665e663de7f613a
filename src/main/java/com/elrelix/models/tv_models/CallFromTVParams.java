/*
 * Mutable bag of call settings with public fields and no behaviour, so whoever builds it fills the
 * fields directly; only the transfer flag and the two long counters have explicit defaults.
 */
package com.elrelix.models.tv_models;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.chat.models.VideoOfferGroupUserView;

import java.util.ArrayList;
import java.util.UUID;

public class CallFromTVParams
{
    public UUID groupId;
    public boolean isGroupCallLocal;
    public boolean isCallOnMyDeviceTransfered = false;
    public long callTime = 0;
    public long callDiff = 0;

    public String masterDeviceId;
    /**
     * Boxed, so unlike the primitive fields it is null until set, and unboxing it while unset
     * throws NullPointerException.
     */
    public Integer idDevice;
    public boolean isTv;
    public int callTypeLocal;
    public ChatUserViewModel me;
    public String[] idUsers;
    public ArrayList<VideoCallView> offersLocal;
    public boolean initView;

    public String fullName;
    public String profilePicture;
    public String job;
    public boolean withPicture;

    public ArrayList<VideoOfferGroupUserView> members;
    public boolean groupOwner;

}
