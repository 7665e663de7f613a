/*
 * Gson model for a product suggestion. The categories arrive as a JSON string under the key
 * CategoryDescription and are parsed into CategoryJson objects on first access.
 */
package com.elrelix.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.UUID;

public class ProductDisDto {

    public String CompanyGuid;

    public String ProductFriendlyUrl;

    public String CompanyFriendlyUrl;

    @SerializedName("CategoryDescription")
    private String categoriesJson;

    public Integer ITIndex;

    public Integer FollowCount;

    public UUID IdProduct;

    public Boolean IsFollowing;

    public String ProductName;

    public Integer LikeCount;
    public String CompanyName;

    public String ProductPicture;
    public Integer Id;
    public Integer IdCompany;

    private List<CategoryJson> categoryList;
    /**
     * Parses categoriesJson on the first call and caches the result, so later calls return the
     * same list. A null string makes Gson return null, so the field stays null and the parse runs
     * again on the next call.
     */
    public List<CategoryJson> getCategoryList(){
        if (categoryList == null){
            categoryList =  new Gson().fromJson(categoriesJson, new TypeToken<List<CategoryJson>>() {}.getType());
        }
        return categoryList;
    }


    /**
     * Each category entry carries only its Category string.
     */
    public class CategoryJson{
        public String Category;
    }
}
