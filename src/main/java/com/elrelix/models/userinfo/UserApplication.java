/*
 * One application entry with ids, name, platform, price, URL, a MelrerioTag list and a category
 * string. The release date exists as both a String and a boxed Long, and the two are filled
 * independently.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class UserApplication
   {
      public UUID UserUUID;
      public UUID Id;
      public String Name;
      public String DateRelease;
      public Long DateReleaseL;
      public String Platform;
      public String Description;
      public String CoverImage;
      public String Price;
      public String AppURL;
      public List<MelrerioTag> ApplicationsTags;
      public String CategoryDescriptionJson;
   }
