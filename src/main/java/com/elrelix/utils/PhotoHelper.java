package com.elrelix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class PhotoHelper {

    /**
     * Decodes with a sample factor that fits the image into DESIREDWIDTH x DESIREDHEIGHT (never
     * upscaled) and rotates it by orient degrees.
     * Only index 0 of the returned array is ever set.
     */
    public static Bitmap[] ShrinkBitmap(String file, int DESIREDWIDTH, int DESIREDHEIGHT, int orient){

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        Bitmap scaledBitmap = null;

        BitmapFactory.decodeFile(file,o);

        int heightRatio = (int) Math.ceil(o.outHeight / (float) DESIREDHEIGHT);
        int widthRatio = (int) Math.ceil(o.outWidth / (float) DESIREDWIDTH);

        if (heightRatio > 1 || widthRatio > 1) {
            if (heightRatio > widthRatio) {
                o.inSampleSize = heightRatio;
            } else {
                o.inSampleSize = widthRatio;
            }
        }
        o.inPreferQualityOverSpeed = true;

        //Decode bitmap with inSampleSize set
        o.inJustDecodeBounds = false;
        scaledBitmap = BitmapFactory.decodeFile(file, o);

        Bitmap[] myBitmap=new Bitmap[2];

        // Zero or negative orient leaves the bitmap unrotated.
        if(orient>0){
            //Create a new matrix for the rotation
            Matrix matrix = new Matrix();
            matrix.postRotate(orient);

            //Rotating Bitmap
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        }
        myBitmap[0]=scaledBitmap;

        return myBitmap;
    }



    /**
     * Chat photos are bounded by a 1000x1000 box.
     */
    public static Bitmap[] CreateChatPhoto(String file, int orient){
        return ShrinkBitmap(file,1000,1000,orient);
    }

    /**
     * JPEG at quality 100, for photos uploaded under a ".jpg" name.
     */
    public static byte[] BitMapToByteArrayHighQuality(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
