/*
 * Request body for registering a device; idMobileApplication starts at 1 unless the caller changes
 * it.
 */
package com.elrelix.models;

public class PostRegisterDeviceValues {

    public String ticket;
    public String deviceId;
    public int idMobileApplication = 1;
    public String description;
    public String uniqueDeviceId;
    public Boolean isActive;
}
