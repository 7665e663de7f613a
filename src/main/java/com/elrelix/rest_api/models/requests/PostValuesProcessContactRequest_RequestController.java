/*
 * Has the same fields as PostValuesProcessContactRequest, except that the flag is named action
 * rather than accept. A name-based mapping therefore reads a different key.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesProcessContactRequest_RequestController {

    public String ticket;
    public String solAnl;
    public String solGeo;
    public Boolean action;
    public Integer typeOfAction;
    public Integer idUserContactRequest;
    public Integer idUserSender;
}
