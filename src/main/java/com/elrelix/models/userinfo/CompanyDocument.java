/*
 * Describes one document with file, URL and text fields, a MelrerioTag list, a like flag and like,
 * comment and share counts that default to false and zero.
 */
package com.elrelix.models.userinfo;

import com.elrelix.models.MelrerioTag;

import java.util.List;
import java.util.UUID;

public class CompanyDocument
   {
      public String FileExtension;
      public List<MelrerioTag> DocumentsTags;
      public UUID IdDocuments;
      public String DocumentUrl;
      public String Title;
      public String Description;
      public String TypeOfDocument;
      public boolean IsLiked;
      public int CountLikes;
      public int CountComments;
      public int ShareCount;
   }
