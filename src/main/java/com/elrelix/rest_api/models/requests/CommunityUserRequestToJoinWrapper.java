/*
 * Describes one request to join a community, giving the owner, the community and the invited
 * object, each by guid, name and link text.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class CommunityUserRequestToJoinWrapper {

    /**
     * These Integer ids are null when absent, which is distinct from zero.
     */
    public Integer IdCommunityUserRequest;
    public Integer IdCommunity;
    public String OwnerFullName;
    public Integer OwnerType;
    public UUID OwnerGuid;
    public String OwnerName;
    public UUID CommunityGuid;
    public String CommunityName;
    public UUID InvitedObjectGuid;
    public String InvitedObjectName;
    public Integer InvitedObjectType;
    public String Timestamp;
    public String OwnerPicture;
    public String UserFriendlyUrl;
    public String OwnerFriendlyUrl;
    public String CommunityFriendlyUrl;


}
