/*
 * Holds two UUIDs and a ticket string, all set by the caller.
 */
package com.elrelix.rest_api.models.requests;

import java.util.UUID;

public class PostValuesAcceptQARequest {

    public UUID qaRequestId;
    public UUID qaid;
    public String ticket;
}
