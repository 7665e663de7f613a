/*
 * Pairs a user id with a status and compares instances by user id alone.
 */
package com.elrelix.chat.models;

public class PresenceView {
    public int UserId;
    public int Status;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PresenceView that = (PresenceView) o;

        // Status is ignored, so two views with the same UserId but different Status are equal;
        // hashCode returns UserId to match.
        return UserId == that.UserId;

    }

    @Override
    public int hashCode() {
        return UserId;
    }
}
