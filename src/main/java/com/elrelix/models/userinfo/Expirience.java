/*
 * Four strings for one job entry; PointedUserInfo holds a single one.
 */
package com.elrelix.models.userinfo;

public class Expirience
   {
      public String Since;
      public String JobTitle;
      public String CompanyName;
      public String FromDate;
   }
