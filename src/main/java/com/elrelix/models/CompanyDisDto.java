/*
 * Describes a company for display and decodes its category JSON lazily. getCategoryList parses
 * CategoryDescriptionJson with Gson on first use and caches the resulting list in categoryList for
 * later calls.
 */
package com.elrelix.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Company DTO
 */
public class CompanyDisDto {
    public Integer Id;
    public String IdCompany;
    public String CompanyName;
    public String CompanyPhoto;
    public String FriendlyUrl;
    public String CompanyDescription;
    public Integer LikeCount;
    public Integer FollowsCount;
    public Integer ITIndex;
    public String City;
    public String Country;
    public Boolean IsFollowing;
    private String CategoryDescriptionJson;
    private List<CategoryJson> categoryList;


    /**
     * Parses only while the cache is null. If CategoryDescriptionJson is null, Gson returns null,
     * so the parse runs again on every call and the result stays null.
     */
    public List<CategoryJson> getCategoryList() {
        if(categoryList == null) {
            categoryList = new Gson().fromJson(CategoryDescriptionJson, new TypeToken<List<CategoryJson>>() {}.getType());
        }

        return categoryList;
    }

    /**
     * Each element maps one JSON object whose Category key holds the category text.
     */
    public class CategoryJson {
        public String Category;
    }
}
