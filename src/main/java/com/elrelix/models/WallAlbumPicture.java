/*
 * Maps one album picture or video entry with Gson: photo and album UUIDs, URLs, a description, a
 * ratio, and pixel width and height.
 */
package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class WallAlbumPicture {
    @SerializedName("wpid")
    public UUID IdPhotos;
    @SerializedName("waid")
    public UUID IdAlbums;
    @SerializedName("wpu")
    public String Url;
    @SerializedName("wpd")
    public String Description;
    /**
     * A Double, so it stays null when the key is absent.
     */
    @SerializedName("wpr")
    public Double Ratio;
    @SerializedName("wpvu")
    public String VideoUrl;
    @SerializedName("wpw")
    public Integer PicWidth;
    @SerializedName("wph")
    public Integer PicHeight;

}
