/*
 * Static helpers for an Android chat client: building media URLs from an object type and a size
 * index, choosing Universal Image Loader options with a placeholder drawable for each type,
 * checking whether an image URL answers a HEAD request, formatting chat timestamps, and reading
 * screen, navigation bar and Gson list types. The tick constants here are shared with
 * MelrerioTimeUtils. getFormattedChatTime calls MelrerioTimeUtils to turn tick values into epoch
 * milliseconds, then picks one of the three shared date formats. The object type numbers used by
 * getPicture name the same categories that the getDisplayImageOptions variants map to placeholder
 * drawables.
 */
package com.elrelix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elrelix.solaboratechat.R;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Helper {
    /**
     * Tick count that corresponds to Unix time 0: convertUnixToTicks(0) returns exactly this
     * value, and convertTicksToUnix subtracts it first.
     */
    public static final long TICKS_AT_EPOCH = 621355968000000000L;
    /**
     * Ten thousand ticks per millisecond, so one tick is 100 nanoseconds.
     */
    public static final long TICKS_PER_MILLISECOND = 10000L;

    /**
     * These three formats use the default locale and time zone and are shared by every call to
     * getFormattedChatTime, which picks one by how old the time is.
     */
    private static DateFormat yearDateFormat = new SimpleDateFormat("MMM dd yyyy, HH:mm");
    private static DateFormat monthDateFormat = new SimpleDateFormat("MMM dd, HH:mm");
    private static DateFormat hourDateFormat = new SimpleDateFormat("HH:mm");

    /**
     * Builds a media URL whose directory comes from ObjectType and whose file name gets a size
     * suffix in place of its dot. size must be 1 to 5 and ObjectType 0 to 10, otherwise an array
     * index throws. A null or empty picture yields an empty string.
     */
    public static String getPicture(int ObjectType, String picture, int size) {
        // Indexed by size - 1; size 5 puts back a plain dot, which leaves the file name as it was.
        final String[] pictureSizes = {"_160_160.", "_160_200.", "_250_0.", "_500_0.", "."};
        final String[] azureStorages = {			//Directory list indexed by ObjectType - 1
                "https://media-storage.example/profilepictures-thumb/",    //Object Type 1 - Profile pictures (Object Type 0 is treated as 1)
                "https://media-storage.example/companypictures-thumb/",    //Object Type 2 - Company pictures
                "https://media-storage.example/productpictures-thumb/",    //Object Type 3 - Product pictures
                "https://media-storage.example/eventpictures-thumb/",      //Object Type 4 - Event pictures
                "https://media-storage.example/usergrouppictures-thumb/",  //Object Type 5 - User group pictures
                "https://media-storage.example/upload-photos/",            //Object Type 6 - Feed post photos
                "https://media-storage.example/file-sharing/",             //Object Type 7 - Feed post documents
                "https://media-storage.example/upload-linkphotos/",        //Object Type 8 - Feed post photo links
                "https://media-storage.example/userapps/",                 //Object Type 9 - User application icons
                "https://media-storage.example/userpublications/",         //Object Type 10 - User publications
        };

        // Used instead of the thumbnail directories only for ObjectType 4 and 5 at size 5, indexed
        // by ObjectType - 4.
        final String[] originalAzureStorages = {
                "https://media-storage.example/eventpictures/",            //These are the destinations for the original eventpictures
                "https://media-storage.example/usergrouppictures/"         //These are the destinations for the original usergrouppictures
        };

        String strPicture;

        if (ObjectType == 0) ObjectType = 1;

        if (picture != null && !picture.isEmpty()) {
            // Example: ObjectType 5, size 5 and picture "g.png" take the second original directory
            // and keep "g.png" untouched.
            if (ObjectType > 3 && ObjectType < 6 && size == 5) {
                strPicture = originalAzureStorages[ObjectType - 4] + picture;
            } else {
                // replace swaps every dot in the name, not only the one before the extension.
                // Example: ObjectType 1, size 1 and "abc.jpg" give the profile thumbnail directory
                // followed by "abc_160_160.jpg".
                strPicture = azureStorages[(ObjectType-1)] + picture.replace(".", pictureSizes[size-1]);
            }

        } else {
            strPicture = "";
        }
        return strPicture;
    }

    /**
     * Loader options for one object type: white while loading, the type's placeholder for an empty
     * URI or a failed load, exact scaling, and caching in memory and on disk. Types other than 1
     * to 10 and 77 leave the placeholder id at 0, and a null ObjectType throws when the switch
     * unboxes it.
     */
    public static DisplayImageOptions getDisplayImageOptions(Integer ObjectType) {
        int drw = 0;
        switch (ObjectType) {
            case 1: drw = R.drawable.noimageuser1; break;
            case 2: drw = R.drawable.noimagecompany1; break;
            case 3: drw = R.drawable.noimageproduct1; break;
            case 4: drw = R.drawable.noimageevent1; break;
            case 5: drw = R.drawable.noimageusergroup1; break;
            case 6: case 7: case 8: drw = R.drawable.noimagephoto1; break;
            case 9: drw = R.drawable.noimageapp1; break;
            case 10: drw = R.drawable.noimagepublication1; break;
            // 77 is not a getPicture type; it only selects the large placeholder.
            case 77: drw = R.drawable.noimagelarge; break;
        }
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no transparency.
        // resetViewBeforeLoading clears the view first, so a recycled view does not show its
        // previous image while the new one loads.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.white)
                .showImageForEmptyUri(drw)
                .showImageOnFail(drw)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        return mDisplayImageOptions;
    }

    /**
     * Same placeholder mapping and options as the one-argument version, plus a 500 ms delay before
     * loading in both branches; only fadeIn adds a 500 ms fade-in displayer.
     */
    public static DisplayImageOptions getDisplayImageOptions(Integer ObjectType, boolean fadeIn) {
        int drw = 0;
        switch (ObjectType) {
            case 1: drw = R.drawable.noimageuser1; break;
            case 2: drw = R.drawable.noimagecompany1; break;
            case 3: drw = R.drawable.noimageproduct1; break;
            case 4: drw = R.drawable.noimageevent1; break;
            case 5: drw = R.drawable.noimageusergroup1; break;
            case 6: case 7: case 8: drw = R.drawable.noimagephoto1; break;
            case 9: drw = R.drawable.noimageapp1; break;
            case 10: drw = R.drawable.noimagepublication1; break;
            case 77: drw = R.drawable.noimagelarge; break;
        }
        DisplayImageOptions mDisplayImageOptions;
        if (fadeIn)
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(500)
                .showImageOnLoading(R.color.white)
                .showImageForEmptyUri(drw)
                .showImageOnFail(drw)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500))
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        else
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .delayBeforeLoading(500)
                    .showImageOnLoading(R.color.white)
                    .showImageForEmptyUri(drw)
                    .showImageOnFail(drw)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .postProcessor(null)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .resetViewBeforeLoading(true)
                    .build();
        return mDisplayImageOptions;
    }

    /**
     * Variant for chat and call views: no loading placeholder, corners rounded with a 500 pixel
     * radius by RoundedBitmapDisplayer, and the loading delay computed below.
     */
    public static DisplayImageOptions getDisplayImageOptionsChatCall(Integer ObjectType, Resources resources) {
        int drw = 0;
        switch (ObjectType) {
            case 1: drw = R.drawable.noimageuser1; break;
            case 2: drw = R.drawable.noimagecompany1; break;
            case 3: drw = R.drawable.noimageproduct1; break;
            case 4: drw = R.drawable.noimageevent1; break;
            case 5: drw = R.drawable.noimageusergroup1; break;
            case 6: case 7: case 8: drw = R.drawable.noimagephoto1; break;
            case 9: drw = R.drawable.noimageapp1; break;
            case 10: drw = R.drawable.noimagepublication1; break;
            case 77: drw = R.drawable.noimagelarge; break;
        }

        // 150 dp converted to pixels for the current screen density, for example 450 at density
        // 3.0; that number is what delayBeforeLoading receives.
        int dp150 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, resources.getDisplayMetrics());

        DisplayImageOptions mDisplayImageOptions;
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .delayBeforeLoading(dp150)
                .showImageOnLoading(0)
                .showImageForEmptyUri(drw)
                .showImageOnFail(drw)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(500))
                .postProcessor(null)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        return mDisplayImageOptions;
    }

    /**
     * Looks up a drawable named "doc" followed by doc, so "pdf" resolves drawable docpdf.
     * getIdentifier returns 0 when no such drawable exists, so callers must handle 0.
     */
    public static int getDocumentPicture(Context context, String doc) {
        return context.getResources().getIdentifier("doc" + doc, "drawable", context.getPackageName());
    }

    public static boolean ImageExists(String URLName){
        try
        {
            // setFollowRedirects is static and applies to every HttpURLConnection created
            // afterwards in the process. Here it makes a redirect count as missing, because only a
            // 200 response returns true.
            HttpURLConnection.setFollowRedirects(false);
            // This opens a blocking network connection, so it must run off the main thread.
            // Android throws NetworkOnMainThreadException there, and the catch turns that into
            // false.
            HttpURLConnection con =  (HttpURLConnection) new URL(URLName).openConnection();
            // HEAD asks only for headers, so the image body is not downloaded.
            con.setRequestMethod("HEAD");
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK)
                return true;
            else return false;
        }
        catch (Exception e)
        {
            // A malformed URL, an I/O error or any other exception ends as false.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Formats a chat time for display.
     * If the time is not older than 24 hours, only hours and minutes are shown;
     * if it is from this year, month and day are shown with the time;
     * if it is from another year, month, day and year are shown with the time.
     *
     * @param chatTime chat time in ticks
     * @return the formatted chat time
     */
    public static String getFormattedChatTime(long chatTime) {
        // Turns .NET-style ticks into epoch milliseconds; for example, TICKS_AT_EPOCH + 10000
        // becomes 1.
        chatTime = MelrerioTimeUtils.convertTicksToUnix(chatTime);
        Date chatDate = new Date(chatTime);
        long currentTime = System.currentTimeMillis();
        String formattedTime;
        // This measures elapsed milliseconds, not the calendar day. A time 23 hours ago on the
        // previous date still shows only HH:mm, and a future time also lands here because the
        // difference is negative.
        if (currentTime - chatTime <= MelrerioTimeUtils._24_HOURS_IN_MILLIS) {
            formattedTime = hourDateFormat.format(chatDate);
        } else {
            Calendar chatTimeCalendar = Calendar.getInstance();
            chatTimeCalendar.setTime(chatDate);

            // Compares against the current year. A chat from 3 days ago in the same year shows as
            // "MMM dd, HH:mm", and one from last December viewed in January adds the year.
            boolean datesInSameYear = chatTimeCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);

            if (datesInSameYear) {
                formattedTime = monthDateFormat.format(chatDate);
            } else {
                formattedTime = yearDateFormat.format(chatDate);
            }
        }
        return formattedTime;
    }

    /**
     * Returns true when the full screen is larger than the app's area in either direction, for
     * example real 1080x1920 against 1080x1794 visible. getRealMetrics needs API 17, which the
     * KITKAT check guarantees; hence the lint suppression.
     */
    @SuppressLint("NewApi")
    public static boolean hasImmersive(Context ctx) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return false;
        // Pre-4.4 devices (platform < 19) definitely don't have immersive

        Display d = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int realHeight, realWidth, displayHeight, displayWidth;
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        // realWidth includes everything on the screen right up to the physical edges of the display
        // realHeight includes anything on the bottom of the screen put there by the phone (e.g. navigation buttons)
        realHeight = realDisplayMetrics.heightPixels;
        realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // displayHeight only include what is actually visible by the application
        displayHeight = displayMetrics.heightPixels;
        displayWidth = displayMetrics.widthPixels;

        // If the device's screen actual size is larger than which is visible by the application, the
        // phone must therefore have an on-screen navigation bar
        return (realWidth > displayWidth) || (realHeight > displayHeight);
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels, or 0 when that resource is
     * absent. It does not check whether a bar is actually shown; hasImmersive estimates that.
     */
    public static int getSoftNavigationBarHeight(Context activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? (resources.getDimensionPixelSize(id)) : 0;
    }

    /**
     * Builds the runtime Type List<contentClass> for Gson, which a plain Class cannot express
     * because of erasure; for example, getListTypeToken(String.class) gives List<String>.
     */
    public static <T> Type getListTypeToken(Class<T> contentClass) {
        return TypeToken.getParameterized(List.class, contentClass).getType();
    }
}
