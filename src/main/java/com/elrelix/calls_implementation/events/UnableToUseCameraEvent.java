/*
 * Wraps one Exception instance, stored as given by the constructor and returned by the getter.
 */
package com.elrelix.calls_implementation.events;

public class UnableToUseCameraEvent {

    private Exception exception;

    public UnableToUseCameraEvent(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
