/*
 * Login response model whose fields use their own names as keys, except isSocial, which is read
 * from Social.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Login {
    public String Email;
    public String message;
    public String status;
    public String ASPXAUTH;
    public boolean isApproved;
    public boolean firtsTimeLogin;
    /**
     * Boxed, so idUser is null when absent, while errorCode defaults to 0.
     */
    public Integer idUser;
    public UUID userId;
    public int errorCode;
    @SerializedName("Social")
    public boolean isSocial;
}
