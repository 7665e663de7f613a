/*
 * Holds one message string set in the constructor and read back unchanged, since there is no
 * setter.
 */
package com.elrelix.models.events;

public class CallDeclinedEvent {
    private String message;

    public CallDeclinedEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
