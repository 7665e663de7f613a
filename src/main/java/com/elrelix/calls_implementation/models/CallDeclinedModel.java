/*
 * Pairs the id of a user who declined a call with that call's group id; both are set in the
 * constructor and only read afterwards.
 */
package com.elrelix.calls_implementation.models;

public class CallDeclinedModel {
    private Integer userId;
    private String groupId;

    public CallDeclinedModel(Integer userId, String groupId) {
        this.userId = userId;
        this.groupId = groupId;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getGroupId() {
        return groupId;
    }
}
