/*
 * Detail record for one user: name parts, contact lists, one Expirience and one UserEducation,
 * images, privacy codes, counts, location, skills and follow state. PointedObjectInfo holds one.
 */
package com.elrelix.models.userinfo;

import java.util.List;
import java.util.UUID;

public class PointedUserInfo
   {
      public UUID GuidId;
      public Integer Id;
      public String FriendlyURL;
      public Integer IdGender;
      public String FirstName;
      public String MiddleName;
      public String LastName;
      /**
       * FullName is stored separately from the three name parts and is not built from them here.
       */
      public String FullName;
      public Integer IdUserContactRequest;
      public List<String> Emails;
      public List<Phone> Phones;
      public List<PrivateMessanger> PrivateMessangers;
      public com.elrelix.models.userinfo.Expirience Expirience;
      public UserEducation UserEducation;
      public String EducationTitle;
      public String CoverImage;
      public String ProfilePicture;
      public String PieIndex;

      public boolean IsContactsVisible;
      /**
       * Counts and privacy codes are boxed and start null, while the boolean flags start false.
       */
      public Integer ConnectionsCount;
      public Integer FollowingCount;
      public Integer FollowersCount;
      public Integer StatusContact;

      public Integer ContactsPrivacy;
      public Integer InfoPrivacy;

      public String CountryName;
      public String City;
      public List<String> Skills;
      public String PersonalInterests;
      public String SkillsSummary;

      public boolean FollowState;
      public Integer ITIndex;
      public boolean IsRecordValid;
      public boolean PasswordChanged;

      public boolean FollowerAllowPostOnWall;
   }
