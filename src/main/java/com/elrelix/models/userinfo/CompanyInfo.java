/*
 * Core company fields, carrying both a UUID and an int id; CompanyDetails holds one of these.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class CompanyInfo
   {
      public String CompanyPhoto;
      public String CompanyType;
      public String YearFounded;
      public String Description;
      public String CompanyName;
      public UUID CompanyGuid;
      public int IdCompany;
   }
