/*
 * Four education strings; PointedUserInfo holds one of these.
 */
package com.elrelix.models.userinfo;

public class UserEducation
   {
      public String Name;
      public String TypeOfEducation;
      public String FieldOfStudy;
      public String FinishYear;
   } //END  Class UserEducation
