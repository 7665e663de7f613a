/*
 * Holds one contact's display and state data.
 */
package com.elrelix.models;

import java.util.UUID;

public class ContactWrapper {
    public Boolean FollowState;
    public String FullName;
    public UUID ProfileId;
    /**
     * Holds both an int UserId and a nullable Integer IdUser, which are separate fields.
     */
    public int UserId;
    public int ConnectState;
    public String ProfilePicture;
    public Integer IdUser;
    public String FriendlyUrl;
    public String CompanyName;
    public String JobDescription;
    public String JobTitle;
}
