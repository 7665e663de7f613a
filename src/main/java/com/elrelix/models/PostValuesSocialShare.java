/*
 * Request body for linking an external social account: three tokens, account id, user name,
 * version, link type and ticket.
 */
package com.elrelix.models;

public class PostValuesSocialShare {


    public String ticket;

    public String token1;
    public String accountId, userName;

    public String token2;

    public String token3;

    public String version;

    public Integer typeOfLinkAccount;

}
