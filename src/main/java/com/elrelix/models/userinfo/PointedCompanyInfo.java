package com.elrelix.models.userinfo;

import java.util.UUID;

/**
 * Company profile fields. Integer counts and ids may be null, so check before unboxing; boolean
 * flags default to false.
 */
public class PointedCompanyInfo
   {
      public String FriendlyURL;
      public boolean IsCompanyOwner;
      public boolean IsCompanyCreator;
      public boolean IsCompanyEmployee;
      public boolean IsRecordValid;
      public boolean UserConnected;
      public UUID GuidId;
      public Integer Id;
      public String PieIndex;
      /**
       * PieIndex is text while ITIndex is an Integer; they are separate fields.
       */
      public Integer ITIndex;
      public String CoverImage;
      public String CategoryDescription;
      public String WebSite;
      public String Description;
      public String CompanyFieldOfSpecialization;
      public String CompanyPhoto;
      public String CompanyName;
      public String City;
      public String CountryDescription;
      public String YearFounded;
      public Integer ExpertsCount;
      public Integer ProductsCount;
      public Integer FollowCount;
      public boolean FantomCompany;
      public boolean UserLiked;
      public boolean isCreatorOrAdmin;
      public Integer LikeCount;
   } //END Class PointedCompanyInfo
