/*
 * Describes one connection entry as public fields.
 */
package com.elrelix.models;

public class ConnectionListItem {
    public boolean FollowState;
    public String FullName;
    public String UserGuid;
    public String ProfilePicture;
    public String UserLocation;
    public String JobDescription;
    public String JobTitle;
    public String CompanyName;
    /**
     * IdUser is a String here, while the contact fields below are ints.
     */
    public String IdUser;
    public String PointedUserGuid;
    public String LoggedUserGuid;
    public String FromDate;

    /**
     * Both ints default to 0 when never assigned.
     */
    public int IdUserContact;
    public int StatusContact;
}
