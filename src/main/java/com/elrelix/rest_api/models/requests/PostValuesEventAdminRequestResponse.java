/*
 * Answers one request by its id. The boxed flags stay null if they are not set.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesEventAdminRequestResponse {

    public String ticket;
    public Integer idRequest;
    public Boolean isAccepted;
    public Boolean isDeclined;
}
