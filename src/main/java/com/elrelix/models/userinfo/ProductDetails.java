/*
 * Aggregates one ProductInfo with ProductFos strings, partner records reused as experts, documents
 * and user groups; all are public and null until set.
 */
package com.elrelix.models.userinfo;

import java.util.List;

public class ProductDetails
   {
      public ProductInfo ProductInfo;
      public List<String> ProductFos;
      public List<com.elrelix.models.userinfo.CompanyPartner> ProductExperts;
      public List<CompanyDocument> ProductDocuments;
      public List<CompanyUserGroup> ProductUserGroups;
   } //END Class ProductDetails
