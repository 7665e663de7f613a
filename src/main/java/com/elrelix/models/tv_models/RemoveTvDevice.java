/*
 * Two-field holder pairing a device UId string with an int user id; userid defaults to 0.
 */
package com.elrelix.models.tv_models;

public class RemoveTvDevice {
    public String deviceUId;
    public int userid;
}
