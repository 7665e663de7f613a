/*
 * Handles GCM push registration and routes incoming push payloads. checkPlayServices checks that
 * Play Services is available and loads the cached registration id into the static regid.
 * registerInBackground registers or unregisters with GCM off the main thread, reports the result
 * to the server through RegisterDevice and caches the id in SharedPreferences together with the
 * app's version code. manageNotification splits a '|'-separated payload and opens a notification,
 * a message, the requests tab or a chat window; handlePushNotification finds the chat by its group
 * id.
 */
package com.melrerio.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.chat.ChatGroupWindowActivity;
import com.melrerio.chat.ChatWindowActivity;
import com.melrerio.utils.Helper;
import com.melrerio.utils.Notifications;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.models.NotificationActionInfo;
import com.elrelix.models.NotificationListItem;
import com.elrelix.models.PostRegisterDeviceValues;
import com.elrelix.rest_api.services.RestAPIFactory;
import com.elrelix.rest_api.services.ServiceCalls;
import com.elrelix.sqllite.helpers.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmHelper {
    /**
     * Request code given to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String TAG = "Melrerio GCM";
    static String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static GoogleCloudMessaging gcm = null;
    /**
     * Shared static state: an empty regid means no usable registration id is known in this
     * process.
     */
    private static String regid = "";

    /**
     * Returns true only when Play Services is available; a recoverable error shows the resolution
     * dialog, any other error finishes the activity, and both cases return false without touching
     * gcm or regid.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            return false;
        }
        gcm = GoogleCloudMessaging.getInstance(activity);
        regid = getRegistrationId(activity.getApplicationContext());
        return true;
    }

    /**
     * Stores the id together with the current version code, so getRegistrationId discards it after
     * an app update.
     */
    private static void storeRegistrationId(Context context, String regId) {
        SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Returns "" when no id is stored or when it was stored under another version code; for
     * example, an id saved at version 12 and read at version 13 gives "". The MIN_VALUE default
     * keeps a missing version from matching the current one.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion == currentVersion) {
            return registrationId;
        }
        Log.i(TAG, "App version changed.");
        return "";
    }

    /**
     * With no cached regid it registers, or unregisters when register is false, on a background
     * thread; with a cached regid it skips GCM and only reports that id to the backend as active,
     * whatever register says.
     */
    public static void registerInBackground(final Context context, final Activity activity, final Boolean register) {
        if (regid.isEmpty()) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String msg = "";
                    try {
                        if (GcmHelper.gcm == null) {
                            GcmHelper.gcm = GoogleCloudMessaging.getInstance(context);
                        }
                        if (register.booleanValue()) {
                            // register blocks on the network, which is why it runs in
                            // doInBackground.
                            GcmHelper.regid = GcmHelper.gcm.register(GcmHelper.SENDER_ID);
                            msg = "Device registered.";
                        } else {
                            GcmHelper.gcm.unregister();
                            msg = "Device unregistered.";
                        }
                        // sendRegistrationIdToBackend may fill regid from preferences when it is
                        // still empty, and storeRegistrationId then saves whatever regid holds; an
                        // IOException from register or unregister skips both steps.
                        GcmHelper.sendRegistrationIdToBackend((MelrerioApplication) activity.getApplication(), register);
                        GcmHelper.storeRegistrationId(context, GcmHelper.regid);
                    } catch (IOException ex) {
                        msg = "Error :" + ex.getMessage();
                    }
                    return msg;
                }

                @Override
                protected void onPostExecute(String msg) {
                    Log.i(GcmHelper.TAG, msg);
                }
            }.execute(new Void[]{null, null, null});
            return;
        }
        sendRegistrationIdToBackend((MelrerioApplication) activity.getApplication(), Boolean.valueOf(true));
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is treated as unrecoverable.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        // One preferences file holds both the id and the version key.
        return context.getSharedPreferences("Melrerio", Context.MODE_PRIVATE);
    }

    /**
     * Sends regid along with a model and OS description, the active flag, the ticket and the
     * unique device id; the call is asynchronous and its outcome is only logged.
     */
    public static void sendRegistrationIdToBackend(MelrerioApplication globApp, Boolean register) {
        ServiceCalls serviceClass = RestAPIFactory.getRestService();
        // Falls back to the stored id when nothing is cached in memory.
        if (regid.isEmpty()) {
            regid = getRegistrationId(globApp.getApplicationContext());
        }
        PostRegisterDeviceValues values = new PostRegisterDeviceValues();
        values.deviceId = regid;
        values.description = "Android - " + Build.MODEL + " - v.(" + Build.VERSION.RELEASE + ")";
        values.isActive = register;
        values.ticket = globApp.getTicket();
        values.uniqueDeviceId = globApp.getUniqueDeviceId();
        values.idMobileApplication = 1;
        serviceClass.RegisterDevice(values, new Callback<String>() {
            @Override
            public void success(String regId, Response response) {
                Log.i(GcmHelper.TAG, "Success registering device in db: " + regId);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(GcmHelper.TAG, "Error registering device in db: " + error.getMessage());
            }
        });
    }

    public static void manageNotification(String cnts, CharSequence extraReplyMessage, MelrerioApplication globApp, MainActivity activity) {
        // The service is bound before the empty check, so even an empty payload binds it.
        globApp.doBindService();
        if (cnts.length() == 0) {
            return;
        }
        // Payload fields are separated by '|'; the first field selects the notification kind
        String[] cnt = cnts.split("[|]");
        // A payload made only of separators, such as "||", splits into an empty array and is
        // ignored here.
        if (cnt.length >= 1) {
            int action;
            // "1" opens a notification, "2" a message, "3" the requests tab and "5" a chat. Any other kind,
            // including "4", does nothing.
            switch (cnt[0]) {
                case "1":
                    action = 0;
                    break;
                case "2":
                    action = 1;
                    break;
                case "3":
                    action = 2;
                    break;
                case "5":
                    action = 3;
                    break;
                default:
                    action = -1;
                    break;
            }
            switch (action) {
                case 0:
                    // Kind 1 fields: cnt[2] is the notification type, cnt[3] a number used for
                    // both type ids, cnt[4] a UUID also used as the action user guid, and cnt[5]
                    // an optional second UUID that is skipped when empty. Fewer than six fields, a
                    // bad UUID or a bad number throws.
                    NotificationListItem notification = new NotificationListItem();
                    notification.NotificationInfo = new NotificationActionInfo();
                    notification.NotificationInfo.TypeOfNotification = cnt[2];
                    notification.NotificationInfo.ObjectId = UUID.fromString(cnt[4]);
                    if (!cnt[5].isEmpty()) {
                        notification.NotificationInfo.ObjectId1 = UUID.fromString(cnt[5]);
                    }
                    notification.IdTypeOfNotification = Integer.parseInt(cnt[3]);
                    notification.NotificationInfo.ObjectId1Type = Integer.parseInt(cnt[3]);
                    notification.NotificationInfo.ActionUserGuid = cnt[4];
                    // The picture is looked up from the guid plus ".jpg" using the object type
                    // parsed from cnt[3].
                    notification.NotificationInfo.ActionUserProfilePicture = Helper.getPicture(notification.NotificationInfo.ObjectId1Type, notification.NotificationInfo.ActionUserGuid + ".jpg", 1);
                    // Payloads of 9 or more fields set only the friendly URL from cnt[8]; payloads
                    // of exactly 7 or 8 fields use cnt[6] for both the name and the owner info.
                    if (cnt.length > 8) {
                        notification.NotificationInfo.ObjectId1FriendlyUrl = cnt[8];
                    } else if (cnt.length >= 7) {
                        notification.NotificationInfo.ActionUserFullName = cnt[6];
                        notification.NotificationInfo.OwnerShortTypeInfo = cnt[6];
                    }
                    Notifications.notificationClick(notification, activity, globApp);
                    return;
                case 1:
                    String message = "";
                    // Kind 2 opens the conversation in cnt[1] with cnt[2] as its text, or "" when
                    // there are fewer than three fields.
                    if (cnt.length >= 3) {
                        message = cnt[2];
                    }
                    activity.openMessage(cnt[1], message);
                    return;
                case 2:
                    activity.unselectButtons();
                    activity.switchTab(2);
                    return;
                case 3:
                    // Kind 5 treats cnt[2] as the chat group id and passes the reply text supplied
                    // with the push.
                    Log.e("DEV", "GCM Helper " + cnt[2]);
                    handlePushNotification(globApp, cnt[2], extraReplyMessage);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Scans the offline chat list from last to first and opens the first chat whose GroupId
     * matches, in a group or one-to-one window, attaching the contact and any non-empty message;
     * with no match it does nothing.
     */
    public static void handlePushNotification(MelrerioApplication globApp, String groupId, CharSequence message) {
        ArrayList<ChatUserViewModel> chatsList = DatabaseHelper.getInstance(globApp).loadChatUserlistOffline(globApp);
        for (int i = chatsList.size() - 1; i >= 0; i--) {
            if (chatsList.get(i).GroupId.equals(groupId)) {
                Intent intent;
                if (chatsList.get(i).IsGroup) {
                    intent = new Intent(globApp, ChatGroupWindowActivity.class);
                } else {
                    intent = new Intent(globApp, ChatWindowActivity.class);
                }
                intent.putExtra("contact", chatsList.get(i));
                if (!TextUtils.isEmpty(message)) {
                    intent.putExtra("message", message.toString());
                }
                // The activity is started from the stored main activity, not from the application
                // context.
                globApp.mainActivity.startActivity(intent);
                return;
            }
        }
    }
}
