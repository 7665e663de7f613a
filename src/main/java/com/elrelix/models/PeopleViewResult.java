/*
 * One row of a people search result with job, skills, location and connection details. IsFollowing
 * and IsContact are Integers rather than Booleans, so an absent value is null and callers compare
 * a present one as a number.
 */
package com.elrelix.models;

import java.util.UUID;

public class PeopleViewResult {

    public Integer IdUser;

    public UUID ProfileId;

    public String FullName;

    public String FriendlyUrl;

    public String JobDescription;

    public String JobTitle;

    public String JobDate;

    public String ProfilePicture;

    public String UserSkills;

    public String UserExperience;

    public String UserLocation;

    public String CompanyName;

    public Integer IsFollowing;

    public Integer IsContact;

    public String ContactStatus;

    public String ConnectionState;

    public Integer Score;

    public Integer TotalRows;

    public String Languages;
}
