/*
 * Waits for Universal Image Loader to finish loading a gallery image, then gives the
 * TouchImageView a long-press listener carrying the bitmap, a name taken from the URI, the full
 * URI and the activity. The other three loader callbacks take no action.
 */
package com.melrerio.utils;

import android.graphics.Bitmap;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrerio.widgets.TouchImageView;

public class GalleryAdapterImageLoadingListener implements ImageLoadingListener {

    private TouchImageView imgGallery;
    /**
     * Handed to GalleryAdapterOnLongClickListener, which casts it to GalleryActivity.
     */
    private ActionBarActivity activity;

    public GalleryAdapterImageLoadingListener(TouchImageView imgGallery, ActionBarActivity activity) {
        this.imgGallery = imgGallery;
        this.activity = activity;
    }


    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // For example, ".../photos/pic.01.jpg" gives "pic", since the name is cut at the first
        // dot. A last segment with no dot is kept whole.
        String[] link = imageUri.split("/");
        String name = link[link.length - 1];
        int dot = name.indexOf(".");
        if (dot >= 0) {
            name = name.substring(0, dot);
        }

        // Long-press is enabled only after a load completes, so a failed or cancelled load leaves
        // the image with no menu.
        imgGallery.setLongClickable(true);
        imgGallery.setOnLongClickListener(new GalleryAdapterOnLongClickListener(loadedImage, name, imageUri, activity));
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
