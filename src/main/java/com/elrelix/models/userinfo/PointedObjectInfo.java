/*
 * Holds one slot for each Pointed*Info record kind; each slot starts null, and nothing here limits
 * how many are filled at once.
 */
package com.elrelix.models.userinfo;

public class PointedObjectInfo
   {
      public com.elrelix.models.userinfo.PointedCommunityInfo PointedCommunityInfo;
      public com.elrelix.models.userinfo.PointedCompanyInfo PointedCompanyInfo;
      public com.elrelix.models.userinfo.PointedEventInfo PointedEventInfo;
      public com.elrelix.models.userinfo.PointedProductInfo PointedProductInfo;
      public com.elrelix.models.userinfo.PointedUserInfo PointedUserInfo;
   }
