/*
 * Gson model with one string group id under the JSON key groupId; only a debug toString reads it.
 */
package com.elrelix.calls_implementation.models;

import com.google.gson.annotations.SerializedName;

public class GroupIdModel {
    @SerializedName("groupId")
    private String groupId;

    @Override
    public String toString() {
        return "GroupIdModel{" +
                "groupId='" + groupId + '\'' +
                '}';
    }
}
