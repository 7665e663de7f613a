/*
 * Describes one guest-list entry for an event, naming the owner, the invited object and whoever
 * did the inviting.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class EventRequests {

    public Integer IdEvents;
    public UUID EventGuid;
    public Integer IdEventsGuestList;
    public String EventTitle;
    public String OwnerName;
    public String OwnerFriendlyUrl;
    public UUID OwnerGuid;
    public Integer OwnerType;
    public UUID InvitedObjectGuid;
    public String InvitedObjectName;
    public String InvitedObjectFriendlyUrl;
    public Integer InvitedObjectType;
    public String Timestamp;
    public String OwnerPicture;
    /**
     * The InvitedBy fields are separate from the Owner and InvitedObject groups and may name a
     * different party.
     */
    public String InvitedByFullName;
    public UUID InvitedById;
    public String InvitedByProfilePicture;
    public String EventFriendlyUrl;
}
