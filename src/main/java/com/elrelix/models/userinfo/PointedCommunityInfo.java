/*
 * Detail record for one community: ids, owner data, counts, visibility and membership state, and a
 * MelrerioTag list. PointedObjectInfo holds a single one in its community slot.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class PointedCommunityInfo
      {
         public UUID GuidId;
         public UUID UserID;
         public String PieIndex;
         public String CoverImage;
         public String OwnerName;
         public String UserProfilePicture;
         public String DateCreated;
         public String DateCreatedDescription;
         public String CommunityName;
         public String CommunityProfilePicture;
         public String CommunityFriendlyUrl;
         /**
          * Counts and codes here are boxed Integers, so each is null until assigned, while the
          * boolean flags default to false; unboxing an unset one throws NullPointerException.
          */
         public Integer ITIndex;
         public Integer CommunitiesMembersCount;
         public Integer FollowCount;
         public Integer IdTypeOfVisibility;
         public Integer IdUser;
         public Integer OwnerType;
         public UUID OwnerGuid;
         public Integer Id;
         public String OwnerFriendlyUrl;
         public String UserFullName;
         public boolean IsModerator;
         public boolean IsAdmin;
         public boolean IsRecordValid;
         public UUID FantomCompanyGuid;
         public boolean FantomCompany;
         public String FantomCompanyWebsite;
         public boolean HasRequestToJoin;
         public boolean HasInvitation;
         public Integer InviteType;
         public String Description;
         public boolean IsMember;
         public boolean FollowState;
         public boolean PrivacySettings;
         /**
          * Starts null rather than empty, so readers should check it before iterating.
          */
         public  List<MelrerioTag> Tags;
         public  boolean UserBlocked;
         public boolean IsMyUserGroup;
      }
