/*
 * Aggregates one company's data as a single CompanyInfo plus several lists of the sibling userinfo
 * records. Every field is public and starts null, so readers must check each list before iterating
 * over it.
 */
package com.elrelix.models.userinfo;

import java.util.List;

public class CompanyDetails
{
    public com.elrelix.models.userinfo.CompanyInfo CompanyInfo;
    public List<CompanyPartner> CompanyPartners;
    public List<CompanyDocument> CompanyDocuments;
    public List<com.elrelix.models.userinfo.CompanyEmail> CompanyEmails;
    public List<com.elrelix.models.userinfo.CompanyPhone> CompanyPhones;
    public List<CompanyProduct> CompanyProducts;
    public List<com.elrelix.models.userinfo.CompanyJob> CompanyJobs;
    public List<String> CompanyFos;
    public List<com.elrelix.models.userinfo.CompanyContact> CompanyContact;
    public List<com.elrelix.models.userinfo.CompanyUserGroup> CompanyUserGroups;
}
