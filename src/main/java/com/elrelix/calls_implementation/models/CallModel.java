/*
 * Describes one call as exchanged over signaling, with Gson names for the group id and name, the
 * caller, the recipients, the call type, a hello device id, the device string and a group flag.
 * The call type is stored as its backend integer and converted to and from CallType in the
 * accessors. mapFrom builds an outgoing call from a chat: the local chat user becomes the caller.
 * The recipients come from the group member list or, in a one-to-one chat, from the chat partner
 * alone.
 */
package com.elrelix.calls_implementation.models;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;

import java.util.ArrayList;
import java.util.List;

public class CallModel {
    @SerializedName("groupId")
    private String groupId;
    @SerializedName("groupName")
    private String groupName;
    @SerializedName("from")
    private UserModel from;
    @SerializedName("to")
    private List<UserModel> to;
    @SerializedName("callType")
    private int callType;
    /**
     * Boxed, so an absent value stays null; getHelloDeviceId reports that case as -1.
     */
    @SerializedName("helloDeviceId")
    Integer helloDeviceId;

    /**
     * Filled at construction with manufacturer and model joined without a separator; no setter
     * exists.
     */
    @SerializedName("device")
    String device = Build.MANUFACTURER + Build.MODEL;
    @SerializedName("isGroup")
    private boolean isGroup;

    /**
     * Unknown stored codes map to Audio, so a raw 9 set through setCallType(int) reads back as
     * Audio.
     */
    public CallType getCallType() {
        return CallType.fromCanonicalForm(callType);
    }

    public void setCallType(CallType callType) {
        this.callType = callType.canonicalForm();
    }

    public UserModel getFrom() {
        return from;
    }

    public void setFrom(UserModel from) {
        this.from = from;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Stores the raw code without checking it, unlike the enum overload.
     */
    public void setCallType(int callType) {
        this.callType = callType;
    }

    public List<UserModel> getTo() {
        return to;
    }

    public void setTo(List<UserModel> to) {
        this.to = to;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        // Null and empty both come back as an empty string, so callers never receive null.
        return TextUtils.isEmpty(groupName) ? "" : groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getHelloDeviceId() {
        return helloDeviceId != null ? helloDeviceId : -1;
    }

    public void setHelloDeviceId(Integer helloDeviceId) {
        this.helloDeviceId = helloDeviceId;
    }

    /**
     * For a group chat, groupChatUserList must be non-null because it is iterated directly.
     */
    public static CallModel mapFrom(ChatUserViewModel chatUserModel, CallType callType) {
        CallModel callModel = new CallModel();
        callModel.setIsGroup(chatUserModel.IsGroup);
        callModel.setGroupId(chatUserModel.GroupId);
        callModel.setCallType(callType);
        // The chat's display name becomes the group name, for one-to-one chats as well.
        callModel.setGroupName(chatUserModel.FullName);

        // The caller is always the locally signed-in chat user, taken from the application
        // instance.
        callModel.setFrom(UserModel.mapFrom(ChatApplication.getInstance().getMyChatUser()));

        List<UserModel> toList = new ArrayList<>();
        if (callModel.isGroup()) {
            for (ChatUserClientView chatUserClientView : chatUserModel.groupChatUserList) {
                toList.add(UserModel.mapFrom(chatUserClientView));
            }
        } else {
            // In a one-to-one chat the list holds exactly one entry, mapped from the same view
            // model.
            toList.add(UserModel.mapFrom(chatUserModel));
        }

        callModel.setTo(toList);
        return callModel;
    }

    @Override
    public String toString() {
        // Prints the call type both as the stored code and as the mapped enum, for example 2
        // (Video); groupName is not printed.
        return "CallModel{" +
                "isGroup=" + isGroup +
                ", groupId='" + groupId + '\'' +
                ", myCallType=" + callType + " (" + CallType.fromCanonicalForm(callType)  +
                "), from=" + from +
                ", to=" + to +
                ", helloDeviceId=" + helloDeviceId +
                ", device='" + device + '\'' +
                '}';
    }

}
