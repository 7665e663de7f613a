/*
 * Gson model for connection suggestions, grouped into user groups, people, companies, jobs and
 * products, plus the number of followed companies.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SuggestionToConnectWrapperModel {
    @SerializedName("ugl")
    public List<UserGroupDisDto> UserGroupList;

    @SerializedName("pl")
    public List<PeopleDisDTO> peopleList;

    @SerializedName("cl")
    public List<CompanyDisDto> companiesList;

    @SerializedName("rjl")
    public List<JobDisDto> JobsList;

    @SerializedName("prl")
    public List<ProductDisDto> productsList;

    @SerializedName("nofc")
    public Integer NumberOfFollowedCompanies;

    public int ScrollPosition;

    public SuggestionToConnectWrapperModel(){
        ScrollPosition = 0;
    }
}
