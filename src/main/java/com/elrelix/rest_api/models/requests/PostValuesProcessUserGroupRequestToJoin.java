/*
 * Answers one group join request by its id, with separate boxed accept and deny flags.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesProcessUserGroupRequestToJoin {

    public String ticket;
    public Boolean requestAccepted;
    public Boolean requestDenied;
    public Integer idRequest;
}
