/*
 * Certification entry with UUID ids, title, licence number, validity dates as strings and as boxed
 * Longs, and an Expires flag that nothing here checks against DateTo.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class UserCertification
   {
      public UUID UserUUID;
      public UUID Id;
      public boolean Expires;
      public String Title;
      public String LicenceNr;
      public String Description;
      public String DateFrom;
      public String DateTo;
      public Long DateToL;
      public Long DateFromL;
      public String AuthorityBy;
      public String CategoryDescriptionJson;
   }
