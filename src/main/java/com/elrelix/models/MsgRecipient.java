/*
 * Holds one message recipient as four public strings.
 */
package com.elrelix.models;

public class MsgRecipient {
    public String SendType;
    public String RecipientId;
    public String ReipientPhoto;
    public String ReipientName;

}
