/*
 * Names a request by idRequest, together with a ticket string.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesForRequests {

    public String ticket;
    public Integer idRequest;

}
