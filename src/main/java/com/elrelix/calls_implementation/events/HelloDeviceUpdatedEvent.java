/*
 * Holds a HelloModel plus a flag; wasAddedForTheFirstTime simply returns the created argument
 * given to the constructor.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.models.HelloModel;

public class HelloDeviceUpdatedEvent {

    private HelloModel model;
    private boolean created;

    public HelloDeviceUpdatedEvent(HelloModel model, boolean created) {
        this.model = model;
        this.created = created;
    }

    public HelloModel getModel() {
        return model;
    }

    public boolean wasAddedForTheFirstTime() {
        return created;
    }
}
