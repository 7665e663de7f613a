/*
 * Pairs a group id string with a user id in final fields; the user id is a boxed Integer, so it
 * may be null.
 */
package com.elrelix.calls_implementation.events;

public class GroupMemberDeclinedCallEvent {

    private final String groupId;
    private final Integer userId;

    public GroupMemberDeclinedCallEvent(String groupId, Integer userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public Integer getUserId() {
        return userId;
    }
}
