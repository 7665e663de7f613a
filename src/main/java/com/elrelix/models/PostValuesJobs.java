/*
 * Query values for a job search, with filters, a search value, and paging through PageIndex and
 * PageSize.
 */
package com.elrelix.models;

public class PostValuesJobs {

    public String JobType;

    public String Location;

    public String Location1;

    public String JobTitle;

    public String JobSkills;

    public String Company;

    public Integer PageIndex;

    public Integer PageSize;

    public Integer IsInitCall;

    public String SearchValue;
}
