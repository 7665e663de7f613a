/*
 * One selectable row in a social share list: an int image id, a name and a checked flag, all set
 * through the constructor.
 */
package com.elrelix.models;

public class SocialShareListItem {
    public int image;
    public String name;
    public boolean check;

    public SocialShareListItem(int image, String name, boolean check) {
        this.image = image;
        this.name = name;
        this.check = check;
    }
}
