/*
 * Maps one event host entry through Gson's short @SerializedName keys, each of which must stay
 * unique within the class. It implements Serializable without a serialVersionUID, so changing its
 * fields changes the version the JVM computes.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class EventHostItem implements Serializable {

    @SerializedName("id")
    public String Id;
    @SerializedName("evltid")
    public int IdEventsTrainers;
    @SerializedName("ucn")
    public String CompanyName;
    @SerializedName("ufn")
    public String UserFullName;
    @SerializedName("ul")
    public String UserLocation;
    /**
     * A boxed Integer, so it stays null when cst is absent.
     */
    @SerializedName("cst")
    public Integer ContactsStatus;
    @SerializedName("jot")
    public String JobTitle;
    @SerializedName("jcd")
    public String JobDescription;
    @SerializedName("up")
    public String OwnerPicture;
    @SerializedName("evon")
    public String OwnerName;
    @SerializedName("evot")
    public Integer OwnerType;
    /**
     * showButton starts with a lowercase letter, but Gson reads it from evsb regardless of the
     * Java name.
     */
    @SerializedName("evsb")
    public boolean showButton;
    /**
     * Paired with OwnerInt below, which holds an int id for the same owner read from the iduser
     * key.
     */
    @SerializedName("ugid")
    public UUID OwnerGuid;
    @SerializedName("iduser")
    public int OwnerInt;
    @SerializedName("fd")
    public String FromDate;
    /**
     * Defaults to false when isc is missing.
     */
    @SerializedName("isc")
    public boolean IsCreator;


}
