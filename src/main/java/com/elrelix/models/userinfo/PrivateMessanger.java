/*
 * Name and description pair; PointedUserInfo keeps a list of these.
 */
package com.elrelix.models.userinfo;

public class PrivateMessanger
   {
      public String Description;
      public String Name;
   }
