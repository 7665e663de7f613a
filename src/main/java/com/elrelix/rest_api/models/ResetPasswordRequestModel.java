/*
 * Carries a new password in its single field.
 */
package com.elrelix.rest_api.models;

public class ResetPasswordRequestModel {

    public String NewPassword;

    /**
     * The no-arg form leaves NewPassword null until it is assigned.
     */
    public ResetPasswordRequestModel() {
    }

    public ResetPasswordRequestModel(String pass) {
        this.NewPassword = pass;
    }
}
