/*
 * Describes one expert or partner entry, with paired int and UUID references.
 */
package com.elrelix.models;

import java.util.UUID;

public class ExpertListItem {
    public Integer IdUser;
    public UUID Id;
    public String Description;
    public String ObjectProductDescription;
    public String ObjectCompanyDescription;
    public String ObjectUserCompanyName;
    public String ObjectUserJobDescription;
    public String ObjectUserJobTitle;
    public String ObjectUserLocation;
    public String ObjectUserFromDate;

    /**
     * ObjectType is a primitive int and reads 0 when unset, unlike the boxed ObjectInt beside it.
     */
    public int ObjectType;
    public Integer ObjectInt;
    /**
     * ObjectGuid and ObjectInt are separate forms of the object reference, and nothing here links
     * them.
     */
    public UUID ObjectGuid;
    public String ObjectName;
    public String ObjectPicture;
    /**
     * Partner product and company UUIDs sit beside the boxed Integer ids further down.
     */
    public UUID PartnerProductId;
    public UUID PartnerCompanyId;
    public String PartnerProductName;
    public String PartnerProductPhoto;
    public String PartnerCompanyName;
    public String PartnerCompanyPhoto;
    /**
     * These three flags are independent booleans that default to false.
     */
    public boolean IsDeletedField;
    public boolean RequestSent;
    public boolean RequestAccepted;

    /**
     * The boxed ids stay null when unset.
     */
    public Integer IdPartners;
    public Integer IdTypeOfPartner;
    public Integer IdPartnerCompany;
    public Integer IdPartnerProduct;
    public Integer IdProduct;
    public Integer IdCompany;
}
