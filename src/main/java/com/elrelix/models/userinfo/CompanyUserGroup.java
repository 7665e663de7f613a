/*
 * Community group summary with a membership flag, counts, a picture and a MelrerioTag list;
 * CompanyDetails, ProductDetails and UserDetails all list it.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class CompanyUserGroup
   {
      public UUID Id;
      public String CommunityName;
      public String Description;
      public int CommunitiesMembersCount;
      public boolean IsMember;
      public int ShareCount;
      public String CommunityProfilePicture;
      public List<MelrerioTag> UserGroupsTags;
      
   }
