/*
 * Carries the payload for answering a call: the group id and call type supplied by the caller,
 * plus the logged-in user's id read from shared preferences when the object is built.
 */
package com.elrelix.calls_implementation.models;

import com.elrelix.utils.SharedPreferencesUtils;

public class AnswerCallModel {
    private String groupId;
    private int userId;
    private int callType;

    public AnswerCallModel(String groupId, CallType callType) {
        this.groupId = groupId;
        this.userId = SharedPreferencesUtils.getLoggedUserId();
        // Stores the enum's backend integer rather than the enum, so Video is kept as 2.
        this.callType = callType.canonicalForm();
    }

    public String getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public int getCallType() {
        return callType;
    }
}
