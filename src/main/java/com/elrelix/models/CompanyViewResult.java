/*
 * Holds one company's profile data as a plain set of public, mutable fields with no logic.
 * Reference fields start null and primitive fields start false until a caller or mapper assigns
 * them.
 */
package com.elrelix.models;

import java.util.Date;
import java.util.UUID;

public class CompanyViewResult {
    public UUID Id;
    public String CompanyName;
    public String FriendlyUrl;
    public String CompanyOwner;
    public String CompanyType;
    public String Country;
    public String CompanyPhoto;
    public String Address;
    public String City;
    public String Description;
    public String ActivationCode;
    public boolean CompanyBlocked;
    /**
     * Score is kept as text, so callers must parse it before doing any arithmetic.
     */
    public String Score;
    public boolean IsActivated;
    public boolean IsConnected;
    /**
     * Boxed Integer flags and counters stay null when unset, unlike the boolean fields above,
     * which fall back to false.
     */
    public Integer IsFollowing;
    public Integer IdCompanyType;
    public Integer IdCountry;
    public String[] Location;
    public Integer IsCompanyCreator;
    public Integer LikeCount;
    public Integer FollowCount;
    public Integer ProductsCount;
    public String Website;
    public String YearFounded;
    public String CategoryDescriptionJson;
    /**
     * Unlike its neighbours, this field name starts with a lowercase letter, so any name-based
     * mapping must match it exactly.
     */
    public Date companyActivatedDate;
    public Integer nFollowers;
    public Integer IdCompanyPosition;
    public Integer IdCompany;
}
