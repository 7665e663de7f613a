/*
 * Product summary with ids, descriptive strings, like and follow flags and counts; the booleans
 * start false and the ints start at zero until assigned.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class CompanyProduct
   {
      public UUID Id;
      public int IdProduct;
      public String ProductName;
      public String ProductPicture;
      public String ProductDateCreated;
      public String Description;
      public String Website;
      public boolean IsLiked;
      public boolean FollowState;
      public int CountLikes;
      public int FollowCount;
      public int ShareCount;
   }   //END Class CompanyProduct
