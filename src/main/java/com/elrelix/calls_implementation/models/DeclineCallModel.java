/*
 * Carries a decline notice: the user id, the call's group id and whether it is a group call, all
 * fixed at construction; it is also passed to onUserNotAnswering.
 */
package com.elrelix.calls_implementation.models;

public class DeclineCallModel {
    private Integer userId;
    private String groupId;
    private boolean isGroup;

    public DeclineCallModel(Integer userId, String groupId, boolean isGroup) {
        this.userId = userId;
        this.groupId = groupId;
        this.isGroup = isGroup;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isGroup() {
        return isGroup;
    }
}
