/*
 * A mutable bean for one place: its display text, coordinates, distance and picture source, all
 * kept as strings. Each field starts null and is filled through its setter; nothing here validates
 * or converts a value.
 */
package com.melrerio.social.foursquare;

import java.io.Serializable;

/**
 * A place offered for a check-in; X and Y are its coordinates as text. Serializable so
 * the check-in screen can return it in an Intent.
 */
public class FoursquareListItem implements Serializable {
    private String description;
    private String cityName;
    private String countryName;
    /**
     * The coordinates stay text. A caller that needs numbers must parse them and handle malformed
     * or null values itself.
     */
    private String x;
    private String y;
    /**
     * Stored exactly as given; this class imposes no unit or number format.
     */
    private String distance;
    private String longDesc;
    /**
     * Held as plain text; nothing here checks whether it is a URL or a file path.
     */
    private String srcPicture;

    /**
     * Leaves every field null until its setter is called.
     */
    public FoursquareListItem() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getSrcPicture() {
        return srcPicture;
    }

    public void setSrcPicture(String srcPicture) {
        this.srcPicture = srcPicture;
    }
}
