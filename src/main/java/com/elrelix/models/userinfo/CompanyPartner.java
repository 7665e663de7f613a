/*
 * Partner entry with picture, name, UUID and int ids and two type codes; ProductDetails reuses it
 * for its experts list.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class CompanyPartner
   {
      public String PartnerPicture;
      public String PartnerName;
      public UUID PartnerGuid;
      public int PartnerInt;
      public int PartnerProfileType;
      public int IdTypeOfPartner;
      public String TypeOfPartner;
   }
