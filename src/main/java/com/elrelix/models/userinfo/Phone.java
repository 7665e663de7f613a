/*
 * Prefix and number kept as separate strings; PointedUserInfo lists these.
 */
package com.elrelix.models.userinfo;

public class Phone
   {
      public String PhonePrefix;
      public String PhoneNumber;
   }
