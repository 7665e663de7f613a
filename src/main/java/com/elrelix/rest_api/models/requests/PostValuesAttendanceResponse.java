/*
 * Answers an attendance request with three separate flags. The class sets no rule on how many of
 * them are true.
 */
package com.elrelix.rest_api.models.requests;

public class PostValuesAttendanceResponse {

    public String ticket;
    public Integer idRequest;
    public boolean isAttending;
    public boolean maybeAttending;
    public boolean notAttending;
}
