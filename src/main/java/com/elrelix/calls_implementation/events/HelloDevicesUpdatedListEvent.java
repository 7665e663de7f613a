/*
 * Wraps a list of HelloModel; the getter returns the same list reference it was given, so later
 * changes to that list show through.
 */
package com.elrelix.calls_implementation.events;

import com.elrelix.models.HelloModel;

import java.util.List;

public class HelloDevicesUpdatedListEvent {

    private List<HelloModel> helloDevices;

    public HelloDevicesUpdatedListEvent(List<HelloModel> helloDevices) {
        this.helloDevices = helloDevices;
    }

    public List<HelloModel> getHelloDevices() {
        return helloDevices;
    }
}
