/*
 * Holds one visibility option: two image values, a name, a checked flag and a visibility code. The
 * single constructor sets all five fields.
 */
package com.elrelix.models;

public class VisibilityListItem {
    public int visibilityImage;
    public String visibilityName;
    /**
     * Mutable, so callers can flip it to change which option is checked.
     */
    public boolean check;
    public int visibility;
    public int visibilityImageActive;

    public VisibilityListItem(int visibilityImage, String visibilityName, boolean check, int visibility, int visibilityImageActive) {
        this.visibilityImage = visibilityImage;
        this.visibilityName = visibilityName;
        this.check = check;
        this.visibility = visibility;
        this.visibilityImageActive = visibilityImageActive;
    }
}
