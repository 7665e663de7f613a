/*
 * Device record holding a name, password and SSID under one-letter JSON keys, plus an id mapped by
 * its field name.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

public class TVDeviceJsonModel {

    @SerializedName("n")
    public String name;

    public int id;

    @SerializedName("p")
    public String password;

    @SerializedName("s")
    public String ssid;
}
