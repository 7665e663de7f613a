/*
 * Sends the posts and shares stored in the local cache while offline, each list in its own
 * background task. For each list, the JSON array of keys is read and each key's cached entry is
 * sent, from the last key to the first. On success the entries are deleted and the key is removed
 * from the stored array; a RetrofitError leaves both in place for the next run. Photo posts take
 * two calls, one to upload the photo and one to send the post, and the returned photo id passes
 * between methods through a shared static field.
 */
package com.melrerio.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.models.PostShareValues;
import com.elrelix.models.PostValues;
import com.elrelix.models.PostValuesPhoto1;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import retrofit.RetrofitError;

/**
 * Replays posts and shares cached while offline. Posts use "cachedPostKeys" plus per-key
 * "cachedPostType-", "cachedPostPhoto-", "cachedPostPhotoGuid-" (the photo already uploaded) and
 * "cachedPost-" items. Shares use "cachedShareKeys" plus
 * "cachedShare-" items.
 */
public class OfflineHelper {

    /**
     * Photo id handed from PostOffline to PostOfflineFinish. It is the only thing
     * PostOfflineFinish uses to tell a photo post, so the two must run back to back with no other
     * post in between.
     */
    private static String postOfflinePhotoGuid;

    /**
     * Starts the post task and then the share task; neither waits for the other.
     */
    public static void FinishOfflineTasks(Context context) {
        PostAllOffline(context);
        ShareAllOffline(context);
    }

    private static void ShareAllOffline(Context context) {
        final DatabaseHelper db = DatabaseHelper.getInstance(context);
        final Gson gson = new Gson();
        CacheItem item = db.getItem("cachedShareKeys");
        if (item != null) {
            // TypeToken keeps the generic element type so that Gson returns an ArrayList<String>.
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> keys = gson.fromJson(item.getValue(), type);
            new AsyncTask<ArrayList<String>, Void, Long>() {
                @Override
                protected Long doInBackground(ArrayList<String>... result) {
                    int listSize = 0;
                    // Walks the list read at the start, from the last index down to 0.
                    // ShareOffline edits the stored key array, not this list, so removals don't
                    // shift the indices; e.g. three keys are sent at 2, 1, 0 and 3 is returned.
                    for(int i = (listSize = result[0].size())-1; i >= 0; i--) {
                        ShareOffline(context, result[0].get(i));
                    }
                    return (long)listSize;
                }

                @Override
                protected void onPostExecute(Long result) {
                    // The count covers every key tried, including keys whose send failed.
                    if(result>0){
                        Toast toast = Toast.makeText(context, "The offline Sharing has been processed", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }.execute(keys);
        }
    }

    private static void ShareOffline(Context context, String key) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();
        CacheItem item = db.getItem("cachedShare-"+key);
        if (item != null) {
            PostShareValues post = gson.fromJson(item.getValue(), PostShareValues.class);
            // The stored value becomes the current time minus that value, e.g. one stored 60000 ms
            // below now becomes 60000.
            post.postDateDifference = new Date().getTime() - post.postDateDifference;
            ServiceCalls sc = RestAPIFactory.getRestService();
            try {
                sc.PostForShare(post);
                //Success delete
                db.deleteItem(new CacheItem("cachedShare-"+key, null));
                // Re-reads the key array from the cache instead of using the task's list, so each
                // removal builds on the last saved state.
                CacheItem itemKeys = db.getItem("cachedShareKeys");
                if (itemKeys != null) {
                    Type type = new TypeToken<ArrayList<String>>() {}.getType();
                    ArrayList<String> keys = gson.fromJson(itemKeys.getValue(), type);
                    keys.remove(key);
                    db.setItem(new CacheItem("cachedShareKeys", gson.toJson(keys)));
                }
            }
            catch (RetrofitError e) {
                //Try later
            }
        }
    }

    public static void PostAllOffline(Context context) {
        final DatabaseHelper db = DatabaseHelper.getInstance(context);
        final Gson gson = new Gson();
        CacheItem item = db.getItem("cachedPostKeys");
        if (item != null) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            ArrayList<String> keys = gson.fromJson(item.getValue(), type);
            new AsyncTask<ArrayList<String>, Void, Long>() {
                @Override
                protected Long doInBackground(ArrayList<String>... result) {
                    int listSize = 0;
                    // Keys are tried from last to first; each success removes its key from the
                    // stored array, while this list stays as it was read.
                    for(int i = (listSize = result[0].size())-1; i >= 0; i--) {
                        PostOffline(context, result[0].get(i));
                    }
                    return (long)listSize;
                }

                @Override
                protected void onPostExecute(Long result) {
                    if(result>0){
                        Toast toast = Toast.makeText(context, "The offline Posting has been processed", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }.execute(keys);
        }
    }

    private static void PostOffline(Context context, String key) {
        // Clears any id left from an earlier key, so a text post is not sent as a photo post.
        postOfflinePhotoGuid = null;
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();
        CacheItem item = db.getItem("cachedPostType-" + key);
        if (item != null) {
            // The cached flag picks the path: true means a photo must be uploaded first (or
            // already was), and false goes straight to PostOfflineFinish.
            Boolean postTypePhoto = gson.fromJson(item.getValue(), Boolean.class);
            if(postTypePhoto) {
                // post photo
                CacheItem itemGuid = db.getItem("cachedPostPhotoGuid-"+key);
                // A saved id means the photo was uploaded on an earlier run whose post call
                // failed, so the upload is skipped.
                if (itemGuid != null) {
                    postOfflinePhotoGuid = itemGuid.getValue();
                    PostOfflineFinish(context, true, key);
                    return;
                }
                CacheItem itemPhoto = db.getItem("cachedPostPhoto-"+key);
                if (itemPhoto != null) {
                    PostValuesPhoto1 postPhoto = gson.fromJson(itemPhoto.getValue(), PostValuesPhoto1.class);
                    ServiceCalls sc = RestAPIFactory.getRestService();
                    try {
                        postOfflinePhotoGuid = sc.PostPhoto(postPhoto).toString();
                        // The id is saved before the post call, so if Posting fails the next run
                        // reuses it instead of uploading again.
                        db.setItem(new CacheItem("cachedPostPhotoGuid-"+key, postOfflinePhotoGuid));
                        PostOfflineFinish(context, true, key);
                    }
                    catch (RetrofitError e) {
                        //Try later
                    }
                }
            }
            else {
                PostOfflineFinish(context, false, key);
            }
        }
    }

    /**
     * Sends one cached post. Whether it is a photo post comes from postOfflinePhotoGuid, not from
     * hasPhoto, so that field must be set first for a photo post.
     */
    public static void PostOfflineFinish(Context context, boolean hasPhoto, String key) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();
        CacheItem item = db.getItem("cachedPost-" + key);
        if (item != null) {
            PostValues post = gson.fromJson(item.getValue(), PostValues.class);
            post.postDateDifference = new Date().getTime() - post.postDateDifference;
            // Photo posts get type 3, fixed text and the uploaded id; other posts get type 1 and
            // no photo id.
            if (postOfflinePhotoGuid != null) {
                //added photo
                post.idTypeOfPost = 3;
                post.postContents = "Added New Photo";
                post.IdPhotos = UUID.fromString(postOfflinePhotoGuid);
                // Cleared right away so that the id cannot attach to the next key's post.
                postOfflinePhotoGuid = null;
            } else {
                post.idTypeOfPost = 1;
                post.IdPhotos = null;
            }
            ServiceCalls sc = RestAPIFactory.getRestService();
            try {
                sc.Posting(post);
                //Success delete
                db.deleteItem(new CacheItem("cachedPostType-" + key, null));
                db.deleteItem(new CacheItem("cachedPostPhoto-" + key, null));
                db.deleteItem(new CacheItem("cachedPostPhotoGuid-" + key, null));
                db.deleteItem(new CacheItem("cachedPost-" + key, null));
                CacheItem itemKeys = db.getItem("cachedPostKeys");
                if (itemKeys != null) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> keys = gson.fromJson(itemKeys.getValue(), type);
                    keys.remove(key);
                    db.setItem(new CacheItem("cachedPostKeys", gson.toJson(keys)));
                }
            } catch (RetrofitError e) {
                //Try later
            }
        }
    }
}
