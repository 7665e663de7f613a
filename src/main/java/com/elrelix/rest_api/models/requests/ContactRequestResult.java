/*
 * Gives the result of a contact request: button text, a status and two ids, all plain fields.
 */
package com.elrelix.rest_api.models.requests;

public class ContactRequestResult {

    public String ButtonText;
    public Integer StatusContact;
    public Integer userPointed;
    public Integer idUserContactRequest;

}
