/*
 * Detail record for one product: owner and creator flags, boxed ids and counts, the company's
 * UUID, int id, name and URL, and launch dates in two string fields.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class PointedProductInfo
   {
      public String FriendlyURL;
      public boolean IsProductOwner;
      public boolean IsProductCreator;
      public boolean IsRecordValid;
      public UUID GuidId;
      /**
       * Boxed Integers start null, unlike the primitive boolean flags, which start false.
       */
      public Integer Id;
      public String PieIndex;
      public Integer ITIndex;
      public String CoverImage;
      public String ProductPicture;
      public Integer IdCompany;
      public UUID CompanyGuid;
      public String CompanyName;
      public String CategoryDescription;
      public String WebSite;
      public String Description;
      public String TypeOfProduct;
      public String ProductName;
      public String ProductDateCreated;
      /**
       * ProductLaunchDate and ProductLaunchDateS are independent strings; neither is derived from
       * the other here.
       */
      public String ProductLaunchDate;
      public String ProductLaunchDateS;
      public String CompanyFriendlyUrl;
      public Integer ExpertsCount;
      public boolean FantomCompany;
      public Integer FollowCount;
      public Integer LikeCount;
      public boolean UserLiked;
      public boolean UserUsed;
      public boolean UserConnected;
      public Integer UseCount;
      public String FantomCompanyWebsite;
   }
