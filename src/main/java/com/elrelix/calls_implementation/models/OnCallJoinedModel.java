/*
 * Reply received on joining a call: the group id and the members' raw states, each convertible
 * through CallMemberStateModel.getState.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnCallJoinedModel {
    @SerializedName("groupId")
    String groupId;
    @SerializedName("members")
    List<CallMemberStateModel> members;

    public String getGroupId() {
        return groupId;
    }

    public List<CallMemberStateModel> getMembers() {
        return members;
    }
}
