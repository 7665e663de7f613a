/*
 * Holds mail addresses as one string, plus an int deleteOld that is 0 unless set.
 */
package com.elrelix.rest_api.models.requests;

public class SendInviteList {

    public String ticket;
    public String mails;
    public int deleteOld;

}
