/*
 * Gson-mapped analytics record. JSON keys come from the annotations, not the field names, so
 * parentObjectId reads and writes "ParrentObjectId" exactly as spelled.
 */
package com.melrerio.models;

import com.google.gson.annotations.SerializedName;

public class MelrerioAnalyticsModel {
    @SerializedName("ParrentObjectId")
    public String parentObjectId;

    @SerializedName("ParrentType")
    public int parentType;

    @SerializedName("BirthDate")
    public String birthdate;

    @SerializedName("Gender")
    public int gender;

    @SerializedName("Job")
    public String job;

    @SerializedName("Index")
    public int index;
}
