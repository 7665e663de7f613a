/*
 * Gson model for the full view of one product: ids, owning company and links, name, picture, type,
 * description, score, counts, website and category JSON. IsFollowing and IsProductCreator are
 * boxed Integers, while IsConnected and ProductBlocked are booleans that read false when absent.
 */
package com.elrelix.models;

import java.util.UUID;

public class ProductViewResult {
    public UUID Id;
    public Integer IdProduct, IdCompany;
    public UUID CompanyGuid;
    public String CompanyName;
    public String CompanyFriendlyUrl;
    public String FriendlyUrl;
    public String ProductName;

    public String ProductPicture;
    public String ProductType;
    public String Description;
    public String Score;
    public Integer FollowCount;
    public Integer IdTypeOfProduct;
    public String InfluenceConsole;
    public Integer nFollowers;
    public String Website;
    public String CategoryDescriptionJson;
    public Integer LikeCount;
    public Integer IsFollowing;
    public boolean IsConnected;
    public Integer IsProductCreator;
    public boolean ProductBlocked;
}
