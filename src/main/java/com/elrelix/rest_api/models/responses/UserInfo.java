/*
 * Plain holder for a user's profile as read from JSON. Each SerializedName gives the exact key
 * Gson reads, so Java field names differ from the wire keys, for example userId from IdUser. No
 * defaults are set, so an absent key leaves a number at 0 and a string at null.
 */
package com.elrelix.rest_api.models.responses;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
    @SerializedName("IdUser")
    public int userId;

    @SerializedName("GuidId")
    public String guidId;

    @SerializedName("Title")
    public String title;

    @SerializedName("FirstName")
    public String firstName;

    @SerializedName("MiddleName")
    public String middleName;

    @SerializedName("LastName")
    public String lastName;

    @SerializedName("CompanyName")
    public String companyName;

    @SerializedName("FullName")
    public String fullName;

    @SerializedName("Address")
    public String address;

    @SerializedName("IdCountry")
    public int countryId;

    @SerializedName("City")
    public String city;

    @SerializedName("ZipCode")
    public String zipCode;

    @SerializedName("IdGender")
    public int genderId;

    @SerializedName("Email")
    public String email;

    @SerializedName("Website")
    public String website;

    @SerializedName("ProfilePicture")
    public String profilePicture;

    @SerializedName("CoverImage")
    public String coverImage;

    @SerializedName("FriendlyUrl")
    public String friendlyUrl;
}
