/*
 * Holds one gallery image's path, display name, time value and optional content Uri.
 */
package com.elrelix.gallery.bean;

import android.net.Uri;

public class Image {
    public String path;
    public String name;
    public long time;
    public Uri uri;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public Image(String path, String name, long time, Uri uri) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.uri = uri;
    }

    /**
     * Two Images are equal when their paths match ignoring case, so "/a/B.jpg" equals "/A/b.jpg";
     * any other type fails the cast and falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        try
        {
            Image other = (Image) o;
            return this.path.equalsIgnoreCase(other.path);
        }
        catch(ClassCastException e)
        {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}
