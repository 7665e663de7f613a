package com.elrelix.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

/**
 * Maps one news item from short Gson keys: title, source, thumbnail, description, URLs, and view,
 * click and share counts. The counts are Integer, so they stay null when absent.
 */
public class WallNews implements Serializable {
    @SerializedName("wngid")
    public UUID NewsGuid;
    @SerializedName("wnt")
    public String NewsTitle;
    @SerializedName("wns")
    public String NewsSource;
    @SerializedName("wntm")
    public String NewsTumbnail;
    @SerializedName("wnd")
    public String NewsDescription;
    @SerializedName("wnsu")
    public String NewsSourceUrl;
    /**
     * NewsUrl (key wnu) is the item's own link, distinct from NewsSourceUrl (key wnsu).
     */
    @SerializedName("wnu")
    public String NewsUrl;
    @SerializedName("wnnv")
    public Integer NewsNoViews;
    @SerializedName("wnnc")
    public Integer NewsNoClicks;
    @SerializedName("wnsc")
    public Integer NewsShareCount;

}
