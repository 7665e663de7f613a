/*
 * Acts on one contact request by its id and sender, with an accept flag and an action type.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesProcessContactRequest {

    public String ticket;
    public String solAnl;
    public String solGeo;
    public Boolean accept;
    public Integer typeOfAction;
    public Integer idUserContactRequest;
    public Integer idUserSender;

}
