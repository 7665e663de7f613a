/*
 * Names a call member who was removed; the field is called memberId, but its accessors and printed
 * form call it userId.
 */
package com.elrelix.calls_implementation.models;

public class RemovedMemberModel {
    private int memberId;

    public RemovedMemberModel(int memberId) {
        this.memberId = memberId;
    }

    public int getUserId() {
        return memberId;
    }

    public void setUserId(int userId) {
        memberId = userId;
    }

    @Override
    public String toString() {
        return "RemovedMember{" +
                "userId=" + memberId +
                '}';
    }
}
