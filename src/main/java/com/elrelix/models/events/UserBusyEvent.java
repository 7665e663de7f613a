/*
 * Holds one message string fixed at construction, with only a getter; it has the same shape as
 * CallDeclinedEvent.
 */
package com.elrelix.models.events;

public class UserBusyEvent {
    private String message;

    public UserBusyEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
