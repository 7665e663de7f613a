/*
 * Collects static chat helpers built on a local key-value cache and the app's open activity.
 * postMessageOffline serializes a message with Gson on a background thread, storing it under its
 * own key and adding that key to a shared index. openChat and openUser read the logged-in user's
 * cached chat list and start a group or private chat screen for the first entry with a matching
 * GroupId. openUser falls back to a REST lookup when no screen was started, and the numeric code
 * constants are not read here.
 */
package com.elrelix.chat;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatMessageModel;
import com.elrelix.chat.models.ChatOfflineMessageItem;
import com.elrelix.chat.models.ChatUserClientView;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.sqllite.model.CacheItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MelrerioChatHelper {


    /**
     * Cache key prefix; openChat and openUser append the logged-in user's Id, so each account
     * keeps its own cached chat list.
     */
    public static final String DB_CACHE_LIST = "chatList_";
    public static final String DB_MY_INFO = "chatMyInfo_";
    /**
     * The values 997-999 are distinct from the method codes 0-64 below.
     */
    public static final int NOTIFY_OUTGOING_CREATED = 999;
    public static final int NOTIFY_INCOMING_CREATED = 998;
    public static final int UPDATE_VIDEO_RENDER = 997;
    //Chat Methods
    public static final int REGISTER_MESSENGER_CLIENT = 0;
    public static final int SEARCH_CHAT = 1;
    public static final int SET_ACTIVE_CHAT = 2;
    public static final int UPDATE_COMMUNICATION = 3;
    public static final int UPDATE_GROUP_COMMUNICATION = 4;
    public static final int CALL_USER = 5;
    public static final int CLEAR_CHAT_HISTORY = 6;
    public static final int LOAD_PREVIOUS_MESSAGES = 7;
    public static final int CREATE_CHAT_GROUP = 8;
    public static final int LEAVE_CHAT_GROUP = 9;
    public static final int REMOVE_CHAT_GROUP = 10;
    public static final int ADD_CONTACT_IN_CHAT_GROUP = 11;
    public static final int SEND_MESSAGE = 12;
    public static final int ADD_PENDING_MESSAGE = 13;
    public static final int SEND_PENDING_MESSAGE = 14;
    public static final int ADD_GROUP_PENDING_MESSAGE = 15;
    public static final int SEND_GROUP_PENDING_MESSAGE = 16;
    public static final int ACTION_OFFLINE_MESSAGE = 17;
    public static final int DELETE_MESSAGE = 18;
    public static final int CALL_GROUP = 19;
    public static final int SET_ME_TYPING = 20;
    public static final int CLEAR_ME_TYPING = 21;
    public static final int CHANGE_USER_STATUS = 22;
    public static final int CHANGE_GROUP_NAME = 23;
    public static final int QUICK_MESSAGE_CANCEL = 24;
    public static final int QUICK_MESSAGE_SEND = 25;
    public static final int REMOVE_CONTACT_FROM_CHAT_GROUP = 26;
    public static final int RENAME_CHAT_GROUP = 27;
    public static final int REPLACE_CHAT_GROUP_IMAGE = 28;
    public static final int GET_CHAT_SETTINGS = 29;
    public static final int SAVE_CHAT_SETTINGS = 30;
    public static final int MUTE_PRIVATE_CHAT = 31;
    public static final int MUTE_GROUP_CHAT = 32;
    public static final int CHANGE_CHAT_STATUS = 33;
    public static final int BLOCK_CHAT_USER = 34;
    public static final int CALL_USER_FROM_DEVICE = 35;
    public static final int CALL_GROUP_FROM_DEVICE = 36;
    public static final int MESSAGE_NONCONNECTION_USER = 37;
    public static final int MESSAGE_ORGANISATION = 38;
    public static final int GET_MISSED_MESSAGES = 39;
    public static final int CLEAR_SIGNALR_DATA = 40;

    /**
     * Numbering resumes at 51 after 40, leaving 41-50 unassigned; each code in the class is
     * distinct.
     */
    public static final int CALL_USER_TV = 51;
    public static final int CALL_USER_MY_DEVICE = 52;
    public static final int TV_LIVE_START = 53;
    public static final int TV_LIVE_STOP = 54;
    public static final int TV_LIVE_STARTED = 55;
    public static final int TV_LIVE_STOPED = 56;
    public static final int LOAD_NEXT_PAGE_CHATLIST_GROUPS = 57;
    public static final int LOAD_NEXT_PAGE_CHATLIST_CONTACTS = 58;
    public static final int REMOVE_TV_DEVICE = 59;
    public static final int CALL_USER_DIRECTLY_FROM_TV = 60;
    public static final int END_CALL = 61;
    public static final int STOP_MOTION_DETECTION = 62;
    public static final int GET_CHAT_DOCUMENTS = 63;
    public static final int SEND_QUICK_MESSAAGE = 64;



    /**
     * Returns at once because the database writes run in an AsyncTask; m must carry a non-null
     * MessageId, since the cache key is built from it.
     */
    public static void postMessageOffline(final String message, final String room, ChatUserClientView from,
                                          ChatUserClientView to, final boolean isGroup,
                                          int messageType, int messageFrom, ChatMessageModel m, final Context context)
    {

        final ChatOfflineMessageItem res = new ChatOfflineMessageItem();
        res.from = from;
        res.to = to;
        res.isGroup = isGroup;

        res.messageType = messageType;
        res.messageFrom = messageFrom;
        res.messageModel = m;
        res.room = room;
        res.message = message;
        // All arguments are copied into one item before the task starts, and the task reads it
        // back as result[0].
        new AsyncTask<ChatOfflineMessageItem, Void, Long>() {

            @Override
            protected Long doInBackground(ChatOfflineMessageItem... result) {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
                Gson gson = new Gson();



                // The key index is a JSON array of strings under one fixed key; if that entry is
                // missing, a new empty list is started.
                CacheItem item = dbHelper.getItem("cachedChatMessageKeys");
                ArrayList<String> messageKeys = null;
                if (item != null) {
                    Type type = new TypeToken<ArrayList<String>>() {}.getType();
                    messageKeys = gson.fromJson(item.getValue(), type);
                } else {
                    messageKeys = new ArrayList<>();
                }

                // Example: room "abc" with MessageId 42 gives "room_abc_mid_42", and the message
                // is stored under "cachedChatMessage-room_abc_mid_42". Calling twice for the same
                // message appends the same key to the index again.
                String cacheKey = "room_" + room + "_mid_" + result[0].messageModel.MessageId.toString();
                messageKeys.add(cacheKey);

                // The updated index is written before the message and its type; the type is stored
                // as JSON 1 for a group and 2 for a private chat.
                dbHelper.setItem(new CacheItem("cachedChatMessageKeys", gson.toJson(messageKeys)));
                dbHelper.setItem(new CacheItem("cachedChatMessage-" + cacheKey, gson.toJson(result[0])));
                dbHelper.setItem(new CacheItem("cachedChatMessageType-" + cacheKey, gson.toJson(isGroup ? 1 : 2)));


                return 0L;
            }

            @Override
            protected void onPostExecute(Long nr) {

            }
        }.execute(res);

    }


    /**
     * Rethrows any JSONException from put as an unchecked RuntimeException, so callers can build
     * JSON without a try block.
     */
    public static void jsonPut(JSONObject jsonObject, String name, Object value) {
        try {
            jsonObject.put(name, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Despite its name, userId is compared with each cached entry's GroupId. The method expects a
     * cached list for the logged-in user, and opens nothing when no entry matches.
     */
    public static void openChat(final ChatApplication globApp, String userId, final Context context) {

        String keyChats = DB_CACHE_LIST + globApp.getUserLoggedInfo().Id;
        DatabaseHelper db = DatabaseHelper.getInstance(globApp);
        CacheItem item = db.getItem(keyChats);

        ArrayList<ChatUserViewModel> chatsList;

// Deserialization
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic ArrayList<ChatUserViewModel> type, so
        // Gson builds typed elements instead of plain maps.
        Type type = new TypeToken<ArrayList<ChatUserViewModel>>() {
        }.getType();
        chatsList = gson.fromJson(item.getValue(), type);

        Log.d("openActivity", "chatsList " + chatsList.size());
        Log.d("openActivity", "groupId " + userId);

        for (int i = 0; i < chatsList.size(); i++) {
            if (userId.equals(chatsList.get(i).GroupId)) {

                // With no registered activity the match is only logged; either way the loop stops
                // at the first matching entry.
                if (globApp.getOpenActivity() != null) {
                    Log.d("openActivity", "IsGroup " + chatsList.get(i).IsGroup);
                    if (chatsList.get(i).IsGroup)
                        globApp.getOpenActivity().onStartGroupActivity(chatsList.get(i));
                    else
                        globApp.getOpenActivity().onStartActivity(chatsList.get(i));

                } else {
                    Log.d("openActivity", "null e");
                }
                break;
            }
        }
    }

    /**
     * Looks up groupId in the cached list the same way openChat does; userId is only used when
     * that lookup does not start a screen.
     */
    public static void openUser(final ChatApplication globApp, final String groupId, int userId) {

        boolean findGroup = false;
        String keyChats = DB_CACHE_LIST + globApp.getUserLoggedInfo().Id;
        DatabaseHelper db = DatabaseHelper.getInstance(globApp);
        CacheItem item = db.getItem(keyChats);

        ArrayList<ChatUserViewModel> chatsList;

// Deserialization
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ChatUserViewModel>>() {
        }.getType();
        chatsList = gson.fromJson(item.getValue(), type);

        Log.d("openActivity", "chatsList " + chatsList.size());
        Log.d("openActivity", "groupId " + groupId);

        for (int i = 0; i < chatsList.size(); i++) {
            if (groupId.equals(chatsList.get(i).GroupId)) {

                if (globApp.getOpenActivity() != null) {
                    // findGroup is set only when an activity is available, so a match with no open
                    // activity still falls through to the server request below.
                    findGroup = true;
                    Log.d("openActivity", "IsGroup " + chatsList.get(i).IsGroup);
                    if (chatsList.get(i).IsGroup)
                        globApp.getOpenActivity().onStartGroupActivity(chatsList.get(i));
                    else
                        globApp.getOpenActivity().onStartActivity(chatsList.get(i));

                } else {
                    Log.d("openActivity", "null e");
                }
                break;
            }
        }

        if (!findGroup) {
            final ServiceCalls sc = RestAPIFactory.getRestService();

            // LinkedHashMap keeps the parameters in insertion order: pointeduser, then ticket.
            Map<String, String> ops = new LinkedHashMap<String, String>();

            ops.put("pointeduser", String.valueOf(userId));
            ops.put("ticket", globApp.getTicket());

            // The callback runs later: success starts a group or private screen from the returned
            // model, and failure only prints the stack trace. The catch handles a RetrofitError
            // thrown while the call is issued.
            try {
                sc.GetConnectionInfo(ops, new Callback<ChatUserViewModel>() {

                    @Override
                    public void success(ChatUserViewModel item, Response response) {

                        if (globApp.getOpenActivity() != null) {

                            if (item.IsGroup)
                                globApp.getOpenActivity().onStartGroupActivity(item);
                            else
                                globApp.getOpenActivity().onStartActivity(item);

                        } else {
                            Log.d("openActivity", "null e");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {

                        retrofitError.printStackTrace();
                    }
                });


            } catch (RetrofitError e) {
                e.printStackTrace();
            }
        }
    }
}
