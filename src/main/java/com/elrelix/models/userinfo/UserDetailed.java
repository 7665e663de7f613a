/*
 * Groups user, company and product detail records in one object; any of the three may be null.
 */
package com.elrelix.models.userinfo;

public class UserDetailed
   {
      public UserDetails UserDetails;
      public CompanyDetails CompanyDetails;
      public ProductDetails ProductDetails;

   }
