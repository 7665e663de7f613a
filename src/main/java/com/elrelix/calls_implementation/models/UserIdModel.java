/*
 * Mutable Gson model for one user id under the JSON key userId. The id is a boxed Integer, so it
 * can be null, and toString prints it for logs.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

public class UserIdModel {
    @SerializedName("userId")
    private Integer userId;

    public UserIdModel(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UserIdModel{" +
                "userId=" + userId +
                '}';
    }
}
