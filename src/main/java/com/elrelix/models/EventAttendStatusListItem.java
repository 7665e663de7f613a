/*
 * Holds one attendance choice, with its name, checked flag and status code, all of which the
 * constructor sets.
 */
package com.elrelix.models;

public class EventAttendStatusListItem {
    public String statusName;
    /**
     * A public field, so callers may toggle it after construction.
     */
    public boolean check;
    public int status;

    public EventAttendStatusListItem(String statusName, boolean check, int status) {
        this.statusName = statusName;
        this.check = check;
        this.status = status;
    }
}
