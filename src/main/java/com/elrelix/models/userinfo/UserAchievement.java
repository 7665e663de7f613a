/*
 * One achievement entry: date and text fields, its own UUID, the user's UUID, and
 * CategoryDescriptionJson kept as a plain string.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserAchievement
   {
      public String DateOfAchievements;
      public String Description;
      public String Title;
      public String IssuedBy;
      public String Occupation;
      public UUID Id;
      public UUID UserUUID;
      public String CategoryDescriptionJson;
   }
