/*
 * Education entry with years as strings, study fields, user and entry UUIDs and a description;
 * DescriptionVisibleState starts at 0, the only explicit initialiser here.
 */
package com.elrelix.models.userinfo;

import java.util.UUID;

   public class UserEdu
   {
      public int DescriptionVisibleState = 0;
      public String StartYear;
      public String Name;
      public String TypeOfEducation;
      public String FieldOfStudy;
      public String FinishYear;
      public UUID UserUUID;
      public UUID UserEducationUUID;

      public String UserEducationDescription;
   }  // END Class UserEdu
