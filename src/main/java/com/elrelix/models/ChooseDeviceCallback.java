package com.elrelix.models;

/**
 * Device chooser callback
 */
public interface ChooseDeviceCallback
{
    /**
     * Invoked once a device is picked, with that device's model.
     */
    public void onChosenDevice(HelloModel chosen);
}
