/*
 * Carries the state of a two-party video call: the caller's and callee's ids, audio, video, screen
 * and TV flags and devices, plus group and channel details. It implements Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.elrelix.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class VideoCallView implements Parcelable {
    public UUID GroupId;
    public UUID CallerId;
    public UUID CallerVideoId;
    public int CallerInt;
    public boolean CallerAudio;
    public boolean CallerVideo;
    public boolean CallerScreen;
    public boolean CallerIsTv;
    public int CallerDevice;
    public UUID CalleeId;
    public UUID CalleeVideoId;
    public int CalleeInt;
    public boolean CalleeAudio;
    public boolean CalleeVideo;
    public boolean CalleeScreen;
    public boolean CalleeIsTv;
    public int CalleeDevice;
    public boolean GroupOwner;

    /**
     * userName, userJob, ProfilePicture and GroupOwner are never written to the Parcel, so a copy
     * rebuilt from one has null strings and GroupOwner false.
     */
    public String userName;
    public String userJob;
    public String ProfilePicture;
    // Group recall details sent with "startcallgroupmsg", and the mute state the mute button records
    public int toGrpIntId;
    public boolean HasJitsi;
    public String ChannelId;
    public boolean vIsMute;

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format. Each line pairs with the read at the same position in
        // VideoCallView(Parcel), so adding or moving a field on one side only shifts every later
        // read. CallerInt goes before CallerVideoId on both sides.
        dest.writeSerializable(GroupId);
        dest.writeSerializable(CallerId);
        dest.writeInt(CallerInt);
        dest.writeSerializable(CallerVideoId);
        // Each boolean is written as one byte, 1 for true and 0 for false; the reader counts only
        // 1 as true.
        dest.writeByte((byte) (CallerAudio ? 1 : 0));
        dest.writeByte((byte) (CallerVideo ? 1 : 0));
        dest.writeByte((byte) (CallerScreen ? 1 : 0));
        dest.writeByte((byte) (CallerIsTv ? 1 : 0));
        dest.writeInt(CallerDevice);
        dest.writeSerializable(CalleeId);
        dest.writeInt(CalleeInt);
        dest.writeSerializable(CalleeVideoId);
        dest.writeByte((byte) (CalleeAudio ? 1 : 0));
        dest.writeByte((byte) (CalleeVideo ? 1 : 0));
        dest.writeByte((byte) (CalleeScreen ? 1 : 0));
        dest.writeByte((byte) (CalleeIsTv ? 1 : 0));
        dest.writeInt(CalleeDevice);
        dest.writeInt(toGrpIntId);
        dest.writeByte((byte) (HasJitsi ? 1 : 0));
        dest.writeString(ChannelId);
        dest.writeByte((byte) (vIsMute ? 1 : 0));
    }

    /**
     * No-arg constructor for building a view field by field; every field starts at its Java
     * default.
     */
    public VideoCallView() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel wrote; each serializable slot is cast back to UUID.
     */
    public VideoCallView(Parcel in) {
        GroupId = (UUID) in.readSerializable();
        CallerId = (UUID) in.readSerializable();
        CallerInt = in.readInt();
        CallerVideoId = (UUID) in.readSerializable();
        CallerAudio = in.readByte() == 1;
        CallerVideo = in.readByte() == 1;
        CallerScreen = in.readByte() == 1;
        CallerIsTv = in.readByte() == 1;
        CallerDevice = in.readInt();
        CalleeId = (UUID) in.readSerializable();
        CalleeInt = in.readInt();
        CalleeVideoId = (UUID) in.readSerializable();
        CalleeAudio = in.readByte() == 1;
        CalleeVideo = in.readByte() == 1;
        CalleeScreen = in.readByte() == 1;
        CalleeIsTv = in.readByte() == 1;
        CalleeDevice = in.readInt();
        toGrpIntId = in.readInt();
        HasJitsi = in.readByte() == 1;
        ChannelId = in.readString();
        vIsMute = in.readByte() == 1;
    }

    /**
     * Parcelable requires this static CREATOR. The platform calls createFromParcel to rebuild a
     * view and newArray to size arrays of views.
     */
    public static final Creator<VideoCallView> CREATOR = new Creator<VideoCallView>() {
        @Override
        public VideoCallView createFromParcel(Parcel in) {
            return new VideoCallView(in);
        }

        @Override
        public VideoCallView[] newArray(int size) {
            return new VideoCallView[size];
        }
    };
}
