/*
 * Phone number string plus an int type code, listed by both UserDetails and CompanyDetails.
 */
package com.elrelix.models.userinfo;

public class CompanyPhone
   {
      public String PhoneNumber;
      public int PhoneNumberType;
   }
