/*
 * Describes one employee entry, mixing primitive and boxed ids.
 */
package com.elrelix.models;

import java.util.UUID;

public class EmployeeListItem {
    public String CompanyName;
    public UUID Id;
    public boolean FollowState;
    public String FullName;
    public String JobDescription;
    /**
     * FromDate is an Integer here, whereas the other list items in this package hold it as a
     * String.
     */
    public Integer FromDate;
    public String ProfilePicture;
    public String JobTitle;
    public String UserLocation;
    public Integer IdUser;
    public int IdCompanyPosition;
    public Integer IdCompany;
    public UUID IdUserGuid;
    public int IsCompanyCreator;
    public int IsFriend;
    public int IsUserCreator;
    public String PositionDesciption;
    public Integer IdCompanyEmployees;
    /**
     * These two flags are independent fields, and nothing stops both from being true at once.
     */
    public boolean RequestDeclined;
    public boolean RequestAccepted;
    public Integer IdUserContactRequest;
    /**
     * Primitive int with a lowercase name; it reads 0 when unset.
     */
    public int loggedUserId;

}
