/*
 * Company summary in a user's list, with ids, name, photo, description, like and follow state and
 * counts, defaulting to false or zero.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserCompany
   {
      public UUID Id;
      public int IdCompany;
      public String CompanyName;
      public String CompanyPhoto;
      public String Description;
      public boolean IsLiked;
      public boolean FollowState;
      public int CountLikes;
      public int FollowCount;
      public int ShareCount;
   }
