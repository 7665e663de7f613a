/*
 * Holds one member's busy state. The constructor sets all three values, and only getters follow.
 */
package com.elrelix.models;

public class MemberBusyModel {

    public MemberBusyModel(int userId, String profileId, int busyType) {
        this.userId = userId;
        this.profileId = profileId;
        this.busyType = busyType;
    }

    private final int userId;
    /**
     * Not final, yet no method here reassigns it.
     */
    private String profileId;
    private final int busyType;

    public String getProfileId() {
        return profileId;
    }

    public int getBusyType() {
        return busyType;
    }

    public int getUserId() {
        return userId;
    }
}
