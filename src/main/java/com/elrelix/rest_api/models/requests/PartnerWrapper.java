/*
 * Describes one partner request between an object and a requested object, with the partner type,
 * the location and display data.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class PartnerWrapper {

    public Integer PartnerRequestId;
    public UUID ObjectGuid;
    public String CompanyName;
    public String Photo;
    public Integer Type;
    public Integer ObjectType;
    public String Title;
    public String JobTitle;
    public String Timestamp;
    public String RequestedObjectName;
    public Integer RequestedObjectType;
    public UUID RequestedObjectProfileId;
    public String RequestedObjectProfilePicture;
    public Integer TypeOfPartnerId;
    public String PartnerTypeName;
    public String CompanyLocation;
    public String RequestedObjectFriendlyUrl;
    public String FriendlyUrl;
    /**
     * This is a Boolean, not a boolean, so null means the value was not given, which is distinct
     * from false.
     */
    public Boolean NotNow;
    /**
     * ObjectIdInt is an Integer id kept beside the UUID ObjectGuid, and nothing here links the
     * two.
     */
    public Integer ObjectIdInt;
    public Integer ObjectGender;
    public String Description;

}
