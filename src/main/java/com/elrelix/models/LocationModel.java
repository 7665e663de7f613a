package com.elrelix.models;

/**
 * Location of a TV device, sent as the JSON extra of TVCOMMAND_GET_DEVICE_LOCATION and read with
 * Gson. The service shows the description on the live stream screen and sends longitude as X and
 * latitude as Y when the stream starts.
 */
public class LocationModel {

    private double latitude;
    private double longitude;
    private String locationDesc;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationDesc() {
        return locationDesc;
    }
}
