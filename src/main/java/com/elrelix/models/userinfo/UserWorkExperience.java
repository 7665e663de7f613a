/*
 * Holds one work-history entry of a user, with each date held as a String and Long pair.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserWorkExperience {

    /**
     * Starts at 0, the int default, until it is assigned.
     */
    public int DescriptionVisibleState = 0;
    public String CompanyName;
    public String JobTitle;
    public String JobDescription;
    public boolean IsCurrent;
    public String FromDate;
    public Long FromDateL;
    public String ToDate;
    public Long ToDateL;
    public UUID UserUUID;
    public UUID UserCompaniesUUID;

}
