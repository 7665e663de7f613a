/*
 * Static helpers for decoding, rotating, thumbnailing, Base64-encoding and displaying images and
 * videos. A picked gallery image goes through getImageTumbnail or getImageTumbnailGroupPicture.
 * Each queries MediaStore for the file path, falling back to SaveToTempImage's copy into
 * DCIM/Melrerio. It then fetches a MINI_KIND thumbnail, rotates it upright, writes it with
 * saveTumbnailBitmap into that same folder and stores the path on the model. decodeFile and the
 * string converters prepare file content for upload. loadPicture and loadPictureWithPath send
 * paths ending in "gif" to Glide and all others to Fresco.
 */
package com.melrerio.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.elrelix.ChatApplication;
import com.elrelix.models.FileUploadModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class PhotoHelper {
    public static Uri uri;
    /**
     * Request-code constants, each value distinct so a result handler can tell the four capture or
     * pick sources apart.
     */
    public static final int CAMERA_PICTURE = 100;
    public static final int GALLERY_PICTURE = 200;
    public static final int GALLERY_VIDEO = 300;
    public static final int RECORD_VIDEO = 400;

    /**
     * Assigned by CreateMelrerioDIR to DCIM/Melrerio on external storage; it stays null until that
     * method has run.
     */
    public static File Melrerio_DIR;

    public static Intent pictureActionIntent = null;

    /**
     * Decodes in two passes: a bounds-only pass reads the size, then a downsampled decode follows,
     * and the result is rotated upright according to the EXIF orientation.
     */
    public static Bitmap decodeFile(String path, int DESIREDWIDTH, int DESIREDHEIGHT) throws IOException{

        //Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled here; no pixel memory is allocated.
        o.inJustDecodeBounds = true;

        Bitmap scaledBitmap = null;

        BitmapFactory.decodeFile(path,o);

        // Example: a 4000x3000 image with a desired size of 1000x1000 gives heightRatio 3 and
        // widthRatio 4, so inSampleSize becomes 4. The decoder may round the sample size down to a
        // power of two.
        int heightRatio = (int) Math.ceil(o.outHeight / (float) DESIREDHEIGHT);
        int widthRatio = (int) Math.ceil(o.outWidth / (float) DESIREDWIDTH);

        // When the image already fits (both ratios 1), inSampleSize keeps its default and the
        // image is decoded at full size.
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
        // Returns null when the file cannot be decoded.
        scaledBitmap = BitmapFactory.decodeFile(path, o);

        //check the rotation of the image and display it properly
        ExifInterface exif;

        exif = new ExifInterface(path);

        // "Orientation" is the EXIF tag name; a file without the tag counts as ORIENTATION_NORMAL.
        int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

        // Mirrored orientation codes match no case and leave the bitmap unrotated.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                scaledBitmap=rotateBitmap(scaledBitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                scaledBitmap=rotateBitmap(scaledBitmap, 180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                scaledBitmap=rotateBitmap(scaledBitmap, 270);
                break;
            case ExifInterface.ORIENTATION_NORMAL:
                break;
        }

        return scaledBitmap;

    }

    /**
     * Builds a new bitmap rotated clockwise by mRotation degrees with filtered resampling. For 90
     * or 270 the sides swap, so 800x600 becomes 600x800.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int mRotation)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(mRotation);
        //Rotating Bitmap
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Takes orientation from the file's EXIF data rather than the MediaStore ORIENTATION column,
     * so Orientation here holds an EXIF code (for example 6 for ROTATE_90), not degrees.
     */
    public static FileUploadModel getImageTumbnailGroupPicture(FileUploadModel model, MelrerioApplication globApp) {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = globApp.getContentResolver()
                .query(model.PhotoUri,
                        projection, null, null, null);
        // Only the first row of the query is read.
        cursor.moveToFirst();

        // The MediaStore _ID is what getThumbnail needs further down.
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        long id = cursor.getLong(column_index);

        model.PhotoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        // DATA is empty for content with no file path; the image is then copied into the
        // Melrerio folder so a path exists.
        if(TextUtils.isEmpty(model.PhotoUrl)){
            model.PhotoUrl = SaveToTempImage(model.PhotoUri, globApp);
        }

        // The cursor is closed before any file or bitmap work starts.
        cursor.close();

        // Any Throwable from EXIF reading, thumbnail fetching or rotation ends this block
        // silently; the model is then returned with only PhotoUrl updated.
        try {
            //check the rotation of the image and display it properly
            ExifInterface exif;

            exif = new ExifInterface(model.PhotoUrl);

            Bitmap b = MediaStore.Images.Thumbnails.getThumbnail(
                    globApp.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null );

            int orientation = exif.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    b=rotateBitmap(b, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    b=rotateBitmap(b, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    b=rotateBitmap(b, 270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
            }

            model.Orientation = orientation;

            try {
                // Written as model.FileName in DCIM/Melrerio, replacing any file of that name.
                model.TumbnailUri = saveTumbnailBitmap(model.FileName, b);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Throwable e){
        }

        return model;
    }

    /**
     * Takes orientation in degrees (0, 90, 180 or 270) from the MediaStore ORIENTATION column and
     * stores those degrees in model.Orientation.
     */
    public static FileUploadModel getImageTumbnail(FileUploadModel model, MelrerioApplication globApp) {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
        Cursor cursor = globApp.getContentResolver()
                .query(model.PhotoUri,
                        projection, null, null, null);
        cursor.moveToFirst();

        int column_index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        long id = cursor.getLong(column_index);

        model.PhotoUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        if(TextUtils.isEmpty(model.PhotoUrl)){
            model.PhotoUrl = SaveToTempImage(model.PhotoUri, globApp);
        }

        // Read before the cursor is closed, because the column cannot be read afterwards.
        int orientation= cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));

        cursor.close();

        Bitmap b;

        // If the thumbnail cannot be fetched, the model returns early with PhotoUrl set but
        // Orientation and TumbnailUri untouched.
        try {
            b = MediaStore.Images.Thumbnails.getThumbnail(
                    globApp.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND,
                    null );
        }
        catch (Throwable e){
            return model;
        }

        if(b==null) return model;

        model.Orientation = orientation;

        // Example: a value of 90 rotates the thumbnail a quarter turn clockwise; 0 leaves it as it
        // is.
        if(orientation>0) {
            //Create a new matrix for the rotation
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            //Rotating Bitmap
            b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
        }

        try {
            model.TumbnailUri = saveTumbnailBitmap(model.FileName, b);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return model;
    }

    /**
     * type is a MediaStore thumbnail kind such as MINI_KIND; createVideoThumbnail returns null
     * when no frame can be extracted.
     */
    public static Bitmap createThumbnailFromPath(String filePath, int type){
        return ThumbnailUtils.createVideoThumbnail(filePath, type);
    }

    /**
     * Method used to convert any Bitmap Object to string format
     *
     * @param bitmap the bitmap to convert to string format
     */
    public static String BitMapToString(Bitmap bitmap) {
        // JPEG at quality 75 drops alpha. Base64.DEFAULT inserts line breaks.
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,75, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Encodes the file's raw bytes without re-compressing them. A missing file yields "". A read
     * error partway through encodes only the bytes read so far.
     */
    public static String StringBitmapToString(String fileName){

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        byte[] b = output.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * The chunks read are collected in memory and Base64-encoded as one continuous block with
     * DEFAULT flags.
     */
    public static String VideoToString(String videoPath){
        // Holds the whole file in memory, then its Base64 form, which is about 4/3 the size plus
        // line breaks. Any open or read failure returns "".
        String temp="";
        try {
            FileInputStream fis=new FileInputStream(new File(videoPath));
            byte[] buf=new byte[10240];

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int n;
            // read returns -1 at end of file; a zero-length read simply loops again.
            while ((n = fis.read(buf)) >= 0)
            {
                output.write(buf, 0, n);
            }
            temp = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
            fis.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return temp;
    }


    /**
     * PNG is lossless, so the quality argument has no effect and alpha is kept.
     */
    public static byte[] BitMapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos= new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        // Each toByteArray call makes a fresh copy, so the logged size equals the returned length.
        Log.d("uploadFile", "baos size is: "+baos.toByteArray().length);
        return baos.toByteArray();
    }

    /**
     * Method used to get a boolean response whether the taking camera picture is working properly or not
     *
     */
    public static boolean hasImageCaptureBug() {
        // list of known devices that have the bug
        ArrayList<String> devices = new ArrayList<String>();
        devices.add("android-devphone1/dream_devphone/dream");
        devices.add("generic/sdk/generic");
        devices.add("vodafone/vfpioneer/sapphire");
        devices.add("tmobile/kila/dream");
        devices.add("verizon/voles/sholes");
        devices.add("google_ion/google_ion/sapphire");
        devices.add("google/mantaray/manta");
        devices.add("oneplus/bacon/A0001");
        devices.add("google/hammerhead/hammerhead");
        devices.add("google/angler/angler");

        // The key is BRAND/PRODUCT/DEVICE joined by slashes, matched exactly and case-sensitively
        // against the list above.
        return devices.contains(android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/"
                + android.os.Build.DEVICE);
    }

    /**
     * Method used to get and Create a new File for image of Melrerio App
     *
     */
    public static File CreateMelrerioDIR() {

        try {
            // The leading slash in "/Melrerio/" still resolves as a child, giving
            // .../DCIM/Melrerio.
            Melrerio_DIR = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM, "/Melrerio/");

            // mkdir creates only the last level, so DCIM must already exist; saveTumbnailBitmap
            // uses mkdirs instead.
            if (!Melrerio_DIR.exists()) {
                Melrerio_DIR.mkdir();
            }
        } catch (Exception e) {
            // On failure only a log entry is written, and the field is returned as it was.
            Log.e("Create_Melrerio_DIR", "" + e);
        }

        return Melrerio_DIR;
    }

    /**
     * Method used to get a new image name for image taken from camera
     *
     */
    public static String GetRandomImageName() {
        // Calendar.MONTH is zero-based and no padding or separators are added. Math.random digits
        // have their dot removed, so 0.123 becomes "0123".
        Calendar c=Calendar.getInstance();
        int myYear = c.get(Calendar.YEAR);
        int myMonth = c.get(Calendar.MONTH);
        int myDay = c.get(Calendar.DAY_OF_MONTH);

        String Random_Image_Text = "" + myDay + myMonth + myYear + "_" +
                String.valueOf(Math.random()).replace(".", "") + ".jpg";

        return Random_Image_Text;
    }

    /**
     * Writes pictureBitmap as PNG under name in DCIM/Melrerio, replacing any existing file.
     * Because path ends with "/", the returned string is the full file path.
     */
    public static String saveTumbnailBitmap(String name, Bitmap pictureBitmap) throws IOException {
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Melrerio/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, name);
        FileOutputStream fOut = new FileOutputStream(file);

        try {
            pictureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } finally {
            // The stream is closed even when compress throws.
            fOut.close();
        }
        return path.concat(name);
    }

    public static void deleteThumbnail(String fileName){
        // Builds the same path that saveTumbnailBitmap writes to, so passing the same name removes
        // that thumbnail.
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Melrerio/" + fileName;
        File file = new File(path);
        if (file.exists()) file.delete();
    }

    /**
     * Only deletes the thumbnail named fileName from the Melrerio folder.
     */
    public static void savePicToSolDirectory(String filePath, String fileName, Activity activity) {

            deleteThumbnail(fileName);

    }


    /**
     * Method used to refresh the gallery after making persistent changes
     *
     */
    public static void refreshGallery(File file, Activity activity) {
            // Asks the media scanner to index the file so gallery apps list it.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(file));
            activity.sendBroadcast(mediaScanIntent);
    }

    public static void loadLocalPicture(String path, SimpleDraweeView imageHolder)
    {
        imageHolder.getHierarchy().setPlaceholderImage(R.drawable.noimagephoto);
        imageHolder.setImageURI(Uri.parse("file://" + path));
    }

    /**
     * Glide keeps its request in the view tag and refuses a view carrying a foreign tag. So the
     * caller's tag is swapped for Glide's earlier request on this view (kept under glideRequest)
     * before into(), which then cancels that request; afterwards the new request is kept there and
     * the caller's tag put back. An empty-string tag is put back as null.
     */
    public static void loadGifPicture(final Activity mContext, final String path, final SimpleDraweeView imageHolder)
    {
        String tag="";

        if(imageHolder.getTag()!=null) {
            tag = imageHolder.getTag().toString();
        }
        imageHolder.setTag(imageHolder.getTag(R.id.glideRequest));

        // DiskCacheStrategy.SOURCE caches the downloaded original data, which Glide decodes again
        // for animated GIF frames.
        Glide.with(mContext).load(path)
                .placeholder(R.drawable.noimagephoto)
                .error(R.drawable.noimagephoto)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageHolder);

        imageHolder.setTag(R.id.glideRequest, imageHolder.getTag());
        imageHolder.setTag(TextUtils.isEmpty(tag) ? null : tag);
    }

    public static void loadPicture(final Activity mContext, String picName, final SimpleDraweeView imageHolder)
    {
        // The third argument to Helper.getPicture is 5 for names ending in "gif" and 3 otherwise.
        // The check is case-sensitive, so ".GIF" takes the non-gif route.
        String path=Helper.getPicture(7, picName, picName.endsWith("gif")?5:3);

        loadPictureWithPath(mContext, path, imageHolder);
    }

    public static void loadPictureWithPath(final Activity mContext, final String path, final SimpleDraweeView imageHolder)
    {
        // Case-sensitive suffix check; every other path goes to Fresco.
        if(path.endsWith("gif"))
        {
            loadGifPicture(mContext, path, imageHolder);
        }
        else
        {
            imageHolder.getHierarchy().setPlaceholderImage(R.drawable.noimagephoto);
            // Progressive rendering shows partial JPEG scans while the download is still running.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                    .setProgressiveRenderingEnabled(true)
                    .build();

            // Passing the view's current controller lets Fresco reuse it when the view is
            // recycled, and animated images start playing once loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(imageHolder.getController())
                    .setAutoPlayAnimations(true)
                    .build();

            imageHolder.setController(controller);
        }

    }

    /**
     * Method used to get a bitmap from Share Bitmap of melrerio
     *
     * @param uri the bitmap uri
     */
    public static Bitmap getTumbnailBitmap(String uri) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full size with 4 bytes per pixel and no sampling; returns null if the file
        // cannot be decoded.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(uri, options);

        return bitmap;
    }

    public static String SaveToTempImage(Uri data, ChatApplication globApp)
    {
        InputStream is = null;
        String imageFilePath = "";
        if (data.getAuthority() != null) {
            try {
                is = globApp.getContentResolver().openInputStream(data);
                Bitmap b = BitmapFactory.decodeStream(is);

                FileOutputStream out = null;

                File dir = CreateMelrerioDIR();
                // The file is named by GetRandomImageName inside the folder from
                // CreateMelrerioDIR.
                File outFile = new File(dir, GetRandomImageName());

                try {
                    out = new FileOutputStream(outFile.getAbsolutePath());
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                imageFilePath = outFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return imageFilePath;
    }
}
