/*
 * Describes one request tied to a company, product, community or event. It names the request's
 * owner and sender with ids, names, pictures and links.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class CompanyProductUserListRequestWrapper {

    public Integer RequestId;
    public Integer IdProduct;
    public UUID IdProductGuid;
    public Integer IdCompany;
    public UUID IdCompanyGuid;
    public String OwnerFullName;
    public Integer OwnerType;
    /**
     * The sender appears in IdSender, IdSenderGuid and SenderGuid. These are separate fields and
     * nothing here ties them together; the same holds for IdProductGuid beside ProductGuid.
     */
    public Integer IdSender;
    public UUID IdSenderGuid;
    public String SenderFullName;
    public UUID SenderGuid;
    public String Timestamp;
    public String SenderProfilePicture;
    public String ProductName;
    public UUID ProductGuid;
    public String CompanyName;
    public UUID CompanyGuid;
    public UUID CommunityGuid;
    public String CommunityName;
    public String ProfileFriendlyUrl;
    public String CompanyFriendlyUrl;
    public String ProductFriendlyUrl;
    public String CommunityFriendlyUrl;
    public String OwnerFriendlyUrl;
    public String SenderFriendlyUrl;
    public String EventFriendlyUrl;

}
