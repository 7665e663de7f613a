/*
 * Sets the state of one demo request, which is named by its UUID.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class PostValuesProcessDemoRequest {

    public String ticket;
    public UUID IdDemoRequests;
    public Integer CurrentState;
}
