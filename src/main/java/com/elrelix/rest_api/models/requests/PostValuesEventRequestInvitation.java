/*
 * Answers one event guest request by its id. Its boxed accept and decline flags default to null.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesEventRequestInvitation {

    public String ticket;
    public Integer idEventsGuestRequest;
    public Boolean requestAccepted;
    public Boolean requestDeclined;

}
