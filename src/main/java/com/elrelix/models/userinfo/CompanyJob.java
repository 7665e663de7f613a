/*
 * One job entry with UUID and int ids, text fields, validity dates and engagement counts.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

public class CompanyJob
   {
      public UUID Id;
      public int IdJobs;
      public String Title;
      public String JobDescription;
      public String TypeOfJob;
      public String ValidUntil;
      /**
       * Boxed Long kept beside the String ValidUntil; nothing here keeps the two in step, and
       * either may be null.
       */
      public Long ValidUntilL;
      public String ValidFrom;
      public Long ValidFromL;
      public boolean IsLiked;
      public int CountLikes;
      public int CountComments;
      public int ShareCount;
   }
