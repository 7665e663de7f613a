/*
 * Collects a user's profile sections as lists of the sibling records, plus SkillsDesc, Website and
 * string lists. Each field starts null, so callers must check it before iterating.
 */
package com.elrelix.models.userinfo;

import java.util.List;

public class UserDetails
   {
      public List<CompanyUserGroup> UserGroups;
      public List<UserCompany> Companies;
      /**
       * Phones and Emails reuse the company record types, so any change to CompanyPhone or
       * CompanyEmail affects user data too.
       */
      public List<CompanyPhone> Phones;
      public List<CompanyEmail> Emails;
      public String SkillsDesc;
      public List<String> SkillsTags;
      public List<UserEdu> Education;
      public List<UserWorkExperience> WorkExperience;
      public List<String> Languages;
      public List<UserApplication> Applications;
      public List<UserProject> Projects;
      public List<UserPublication> Publications;
      public List<UserPatent> Patents;
      public List<UserBlog> Blogs;
      public List<UserAchievement> Achievements;
      public List<UserCertification> Certifications;
      public List<UserPrivateMessenger> PrivateMessengers;
      public List<CompanyDocument> Documents;
      public String Website;
   } //END Class UserDetails
