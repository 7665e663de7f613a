/*
 * Wraps one ChatUserTvDevicesModel passed at construction and exposed through a single getter;
 * with no setter, the wrapped object cannot be replaced afterwards.
 */
package com.elrelix.models.events;

import com.elrelix.models.ChatUserTvDevicesModel;

public class EventDeviceCreated {

    private ChatUserTvDevicesModel createdHello;

    public EventDeviceCreated(ChatUserTvDevicesModel createdHello) {
        this.createdHello = createdHello;
    }

    public ChatUserTvDevicesModel getCreatedHello() {
        return createdHello;
    }
}
