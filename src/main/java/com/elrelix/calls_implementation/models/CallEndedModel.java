package com.elrelix.calls_implementation.models;

/**
 * Holds a group id and a user id with no constructor or setters; only the user id is exposed.
 */
public class CallEndedModel {
    String groupId;
    int userId;

    public int getUserId() {
        return userId;
    }
}
