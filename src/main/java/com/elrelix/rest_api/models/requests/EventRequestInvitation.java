/*
 * Describes one event guest request, giving the event, its owner and the invited object.
 * IdEventsGuestRequest has the same name as the id that PostValuesEventRequestInvitation carries.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class EventRequestInvitation {

    public Integer IdEvents;
    public UUID EventGuid;
    public Integer IdEventsGuestRequest;
    public String EventTitle;
    public UUID OwnerGuid;
    public String OwnerName;
    public Integer OwnerType;
    public UUID InvitedObjectGuid;
    public String InvitedObjectName;
    public Integer InvitedObjectType;
    public String Timestamp;
    public String OwnerPicture;
    public String FriendlyUrl;
    public String EventFriendlyUrl;
}
