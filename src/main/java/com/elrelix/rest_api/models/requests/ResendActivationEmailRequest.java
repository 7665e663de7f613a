/*
 * Wraps one email address. Without SerializedName, a name-based mapping uses the lower-case key
 * email, unlike EmailModel.
 */
package com.elrelix.rest_api.models.requests;

public class ResendActivationEmailRequest {


    public String email;

    public ResendActivationEmailRequest(String email) {
        this.email = email;
    }
}
