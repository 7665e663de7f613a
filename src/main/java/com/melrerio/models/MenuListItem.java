/*
 * Menu entry pairing a title with a drawable resource id and a selection flag.
 */
package com.melrerio.models;

import android.support.annotation.DrawableRes;

public class MenuListItem {
    public String Title;
    public int Image;
    public boolean isSelected;

    /**
     * Leaves isSelected at its default of false; the other constructor sets it explicitly.
     */
    public MenuListItem(String title, @DrawableRes int image) {
        Title = title;
        Image = image;
    }

    public MenuListItem(String title, @DrawableRes int image, boolean isSelected) {
        this.Title = title;
        this.Image = image;
        this.isSelected = isSelected;
    }
}
