/*
 * Exposes the id of the user who stopped the call and the call's group id; there is no constructor
 * or setter for either.
 */
package com.elrelix.calls_implementation.models;

public class CallStoppedByInitiatorModel {
    private int userId;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }
}
