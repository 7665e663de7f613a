/*
 * Describes one event-admin request: the event, its owner and the invited object, each with guid,
 * name, link text and type where given.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class EventAdminRequests {

    public Integer IdEventsTrainers;
    public Integer IdEvents;
    public UUID EventGuid;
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
    public String EventTitle;
    public String EventFriendlyUrl;
}
