/*
 * Keeps a key-value cache in one SQLite table of text ids and text values, and reads chat data
 * stored there as JSON. setItem, deleteItem and getItemssCount run one at a time through a
 * single-permit semaphore, while getItem reads without it. setItem calls getItem first to choose
 * between update and insert. The chat loaders build keys from the logged-in user's Id or a group,
 * decode values with Gson, and merge cached offline messages into message lists before sorting.
 * getUserById and getUsersById search the user list loaded for the stored context.
 */
package com.elrelix.sqllite.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.model.CacheItem;
import com.elrelix.utils.ChatMessageModelComparator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "melrerio.db";

    /**
     * Raising this makes onUpgrade drop the cache table, which loses every cached entry.
     */
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHelper mInstance = null;

    /**
     * Prefixes joined with the logged-in user's Id, so chatList_ with Id 42 gives the key
     * chatList_42.
     */
    public static final String DB_MY_INFO = "chatMyInfo_";
    public static final String DB_CACHE_LIST = "chatList_";
    /**
     * One permit, so at most one guarded body runs at a time. Every constructor call assigns a
     * fresh semaphore to this static field.
     */
    private static Semaphore threadSafe = null;

    private static final String TABLE_CACHE = "cache";
    private static final String KEY_ID = "id";
    private static final String KEY_VALUE = "value";

    /**
     * The application context when the instance comes from getInstance. It is used for toasts and
     * for the user-list lookups.
     */
    private Context context;

    /**
     * Later calls return the first instance, whatever context they pass.
     */
    public static DatabaseHelper getInstance(Context ctx) {

        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (mInstance == null) {
            mInstance = new DatabaseHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        threadSafe = new Semaphore(1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping the table first lets clear() reuse this method to wipe every cached entry.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);

        // The id is the primary key, so each key holds at most one value.
        String CREATE_CACHE_TABLE = "CREATE TABLE " + TABLE_CACHE + "("
                + KEY_ID + " TEXT PRIMARY KEY," + KEY_VALUE + " TEXT" + ")";

        db.execSQL(CREATE_CACHE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE);
        onCreate(db);
    }

    public void setItem(CacheItem item) {

        try {
            threadSafe.acquire();
            try {
                // getItem takes no permit, so calling it while this permit is held cannot block.
                // Its result decides between update and insert.
                CacheItem checkItem = getItem(item.getId());

                SQLiteDatabase db = this.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(KEY_ID, item.getId());
                values.put(KEY_VALUE, item.getValue());

                if (checkItem != null) {
                    db.update(TABLE_CACHE, values, KEY_ID + " = ?", new String[]{item.getId()});
                } else {

                    db.insert(TABLE_CACHE, null, values);
                }

            } catch (Exception ex) {
                Log.d("DatabaseCleared", ex.getMessage());
                Toast.makeText(context, "Remember the exception. Check logs.", Toast.LENGTH_LONG).show();
                Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
            } finally {

                // The permit is released even when opening the database or the write throws.
                threadSafe.release();
            }
        } catch (Exception ignored) {
            // Reached when acquire is interrupted, which takes no permit, or when the catch above
            // throws, after the finally has released the permit.
        }

    }

    public CacheItem getItem(String id) {
        // Returns null when no row matches, when the cursor is null, or when the query throws.
        SQLiteDatabase db = this.getReadableDatabase();


        CacheItem item = null;

        try {

            Cursor cursor = db.query(TABLE_CACHE, new String[]{KEY_ID,
                            KEY_VALUE}, KEY_ID + "=?",
                    new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    item = new CacheItem(cursor.getString(0),
                            cursor.getString(1));
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return item;
    }

    /**
     * Walks every row and deletes those whose key begins with pending_message. Each delete goes
     * through deleteItem and takes its permit.
     */
    public void deleteAllPendingMessages()
    {
        SQLiteDatabase db = this.getReadableDatabase();

        try {
            Cursor cursor = db.query(TABLE_CACHE, new String[]{KEY_ID,
                            KEY_VALUE}, null,
                    null, null, null, null);

            if (cursor != null) {
                // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                {
                    if (cursor.getString(0).startsWith("pending_message"))
                    {
                        deleteItem(new CacheItem(cursor.getString(0), null));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Any exception is swallowed. A permit that was taken is released even when the database
     * open or the delete throws.
     */
    public void deleteItem(CacheItem item) {
        try {
            threadSafe.acquire();
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                db.delete(TABLE_CACHE, KEY_ID + " = ?", new String[]{item.getId()});
            } finally {
                threadSafe.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs a count query over the cache table and returns its row count, or 0 when it throws.
     */

    public int getItemssCount() {
        try {

            try {
                threadSafe.acquire();
                try {
                    String countQuery = "SELECT  * FROM " + TABLE_CACHE;
                    SQLiteDatabase db = this.getReadableDatabase();
                    Cursor cursor = db.rawQuery(countQuery, null);
                    // The finally releases the permit after the count is read and before the value
                    // returns to the caller.
                    int count = cursor.getCount();
                    cursor.close();
                    return count;
                } finally {
                    threadSafe.release();
                }
            } catch (Exception ignored) {
            }
        } catch (Throwable ignored) {

        }
        return 0;
    }

    /**
     * Drops and recreates the table through onCreate, which removes every key, including user
     * lists and user info.
     */
    public void clear() {
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
    }

    /**
     * Returns an empty list in four cases: no user is logged in, the user's own info entry is
     * missing, the list entry is missing, or decoding throws. Otherwise it returns the decoded
     * list. With Id 42 it needs chatMyInfo_42 before it reads chatList_42.
     */
    public ArrayList<ChatUserViewModel> loadChatUserlistOffline(Context context) {
        ChatApplication globApp = (ChatApplication) context.getApplicationContext();
        ArrayList<ChatUserViewModel> result = new ArrayList<>();
        if (globApp.getUserLoggedInfo() == null)
            return result;
        String key = DatabaseHelper.DB_CACHE_LIST + globApp.getUserLoggedInfo().Id;

        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();

        //1. Check if we even have my information in cache, if not - logged in user has no shared cache with this device
        CacheItem meItem = db.getItem(DatabaseHelper.DB_MY_INFO + globApp.getUserLoggedInfo().Id);
        if (meItem != null) {
            //2. Load chat user list
            CacheItem item = db.getItem(key);

            if (item == null)
            {
                Log.d("DatabaseHelper", "item was null");
                return new ArrayList<>();
            }
            Type type = new TypeToken<ArrayList<ChatUserViewModel>>() {}.getType();
            try {
                // If decoding throws, result keeps the empty list created above.
                result =  gson.fromJson(item.getValue(), type);
            } catch (Exception ex) {
                Log.d("DatabaseHelper", ex.getMessage());
                Log.d("DatabaseHelper", Arrays.toString(ex.getStackTrace()));
                Toast.makeText(context, "There was an error. Please check logs", Toast.LENGTH_LONG).show();
            }

        }

        //3. If not yet initialized, initialize
        if (result == null) {
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * Appends to result every cached offline message whose key contains group, then sorts the
     * whole list with ChatMessageModelComparator. The list is changed in place and also returned.
     * Keys are stored as a JSON string array under cachedChatMessageKeys, and each message under
     * cachedChatMessage- plus its key. Without that key list, result comes back unchanged and
     * unsorted.
     */
    public ArrayList<ChatMessageModel> setupChatMessages(ArrayList<ChatMessageModel> result, String group, Context context)
    {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();

        CacheItem item = db.getItem("cachedChatMessageKeys");

        if (item != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();

            ArrayList<String> keys = gson.fromJson(item.getValue(), type);
            for (int i = 0; i < keys.size(); i++) {

                // This is a substring test, so group g1 also matches a key containing g10.
                if (keys.get(i).contains(group)) {
                    CacheItem offlineMessage = db.getItem("cachedChatMessage-" + keys.get(i));

                    if (offlineMessage != null) {
                        ChatOfflineMessageItem message = gson.fromJson(offlineMessage.getValue(),  new TypeToken<ChatOfflineMessageItem>() {
                        }.getType());
                        // Only the wrapped messageModel is kept; the other fields of the offline
                        // item are dropped.
                        result.add(message.messageModel);
                    }
                }
            }

                //Sort the result, including any offline messages added
                Collections.sort(result, new ChatMessageModelComparator());

        }
        return result;
    }
    /**
     * Decodes the list stored under key and merges in the offline messages for groupId. A missing
     * entry returns an empty list. A decoding or merge exception is swallowed and also leaves the
     * empty list.
     */
    public ArrayList<ChatMessageModel> loadGroupChatMessagesFromCache(String key, String groupId, Context context) {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();
        CacheItem item = db.getItem(key);

        ArrayList<ChatMessageModel> result = new ArrayList<>();

            if (item != null)
            {
                Type type = new TypeToken<ArrayList<ChatMessageModel>>() {}.getType();
                try {
                    ArrayList<ChatMessageModel> cachedMessages = gson.fromJson(item.getValue(), type);

                    result = setupChatMessages(cachedMessages, groupId, context);
                } catch (Exception ignored) {

               }

            }

        return result;
    }

    /**
     * Takes the same steps as loadGroupChatMessagesFromCache: decode the list under key, then
     * merge and sort through setupChatMessages.
     */
    public ArrayList<ChatMessageModel> loadChatMessagesFromCache(String key, String groupId, Context context)
    {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        Gson gson = new Gson();

        CacheItem item = db.getItem(key);

        ArrayList<ChatMessageModel> result = new ArrayList<>();
        if (item != null) {
            Type type = new TypeToken<ArrayList<ChatMessageModel>>() {}.getType();

            try {
                ArrayList<ChatMessageModel> cachedMessages = gson.fromJson(item.getValue(), type);

                result = setupChatMessages(cachedMessages, groupId, context);

                } catch (Exception ignored) {

            }
        }

        return result;
    }
    /**
     * Reloads and decodes the whole cached user list on every call, then returns the first user
     * whose GroupId equals contactGroupId, or null.
     */
    public ChatUserViewModel getUserById(String contactGroupId) {

        ArrayList<ChatUserViewModel> chatUserViewModels = loadChatUserlistOffline(context);

        for (ChatUserViewModel model : chatUserViewModels)
        {
            if (model.GroupId.equals(contactGroupId))
            {
                return model;
            }
        }
        return null;
    }

    /**
     * Results follow the order of contactGroupIds, with at most one user per id. An id with no
     * match is skipped, and a repeated id adds the same user again.
     */
    public ArrayList<ChatUserViewModel> getUsersById(List<String> contactGroupIds) {

        ArrayList<ChatUserViewModel> chatUserViewModels = loadChatUserlistOffline(context);
        ArrayList<ChatUserViewModel> foundUsers = new ArrayList<>();
        for (String contactGroupId : contactGroupIds) {
            for (ChatUserViewModel chatUserViewModel : chatUserViewModels) {
                if (contactGroupId.equals(chatUserViewModel.GroupId)) {
                    foundUsers.add(chatUserViewModel);
                    break;
                }
            }
        }
        return foundUsers;
    }
}
