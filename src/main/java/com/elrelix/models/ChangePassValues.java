/*
 * Carries the old password, the new password and a ticket as public string fields.
 */
package com.elrelix.models;

public class ChangePassValues {
    public String oldPassword;
    public String newPassword;
    public String ticket;
}
