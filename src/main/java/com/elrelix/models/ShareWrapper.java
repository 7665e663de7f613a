/*
 * Model for one person, company or product in a share list: GUIDs and int ids, names, pictures,
 * links, job details, follow and friend state, and share count. All numbers and flags are boxed
 * and may be null.
 */
package com.elrelix.models;

import java.util.UUID;

public class ShareWrapper {
    public UUID ProfileId;
    public UUID CompanyId;
    public UUID ProductId;
    public String FullName, ProfilePicture;
    public String CompanyName, CompanyPhoto, CompanyFriendlyUrl;
    public String ProductPicture, ProductName, ProductFriendlyUrl;
    public Boolean FollowState;
    public Integer ShareCount;
    public Integer IdUser, IdCompany, IdProduct;
    public String UserFriendlyUrl;
    public String JobTitle;
    public String JobCompany, JobDescription, FromDate;
    public Integer IsFriend;
    public Integer ContactsStatus;
}
