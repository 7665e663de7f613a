/*
 * Description and address pair for an email; both UserDetails and CompanyDetails list these.
 */
package com.elrelix.models.userinfo;

public class CompanyEmail
   {
      public String Description;
      public String Email;
   }
