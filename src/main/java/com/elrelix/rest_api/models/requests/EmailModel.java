/*
 * Wraps one email address.
 */
package com.elrelix.rest_api.models.requests;

import com.google.gson.annotations.SerializedName;

public class EmailModel {
    /**
     * The field has no getter, and Gson writes it under the key Email.
     */
    @SerializedName("Email")
    private String email;

    public EmailModel(String email) {
        this.email = email;
    }
}
