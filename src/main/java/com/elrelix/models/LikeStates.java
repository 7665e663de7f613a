/*
 * Gson model that pairs a like flag and count with two UUIDs under short keys.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class LikeStates {

    @SerializedName("isl")
    public boolean IsLiked;
    @SerializedName("cl")
    public int CountLikes;
    @SerializedName("idobj")
    public UUID IdObject;
    @SerializedName("idco")
    public UUID IdComment;
}
