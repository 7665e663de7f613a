/*
 * Turns incoming cloud push messages into system notifications while the app is in the background.
 * onHandleIntent hands every non-empty push to sendNotification. That method reads the source code
 * at the front of the pipe-separated "cnt" extra to pick a title and large icon, and keeps a
 * running message history per conversation in the static cache. It posts through
 * NotificationManager, using the app label as tag and an id from notificationsId.
 * PushHandlerActivity, launched from the notification, calls cancelNotification with that same tag
 * and id, and cancelChatNotification clears one chat by its UUID. Both static maps live for the
 * whole process and are shared by every call.
 */
package com.melrerio.gcm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.mobile.R;
import com.melrerio.utils.Helper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1000;
    public static final String TAG = "GCM Demo";
    /**
     * Maps a conversation key to its messages, newest first, joined by "|". Chat keys are
     * source|chatType|chatUUID, and other sources use the whole cnt string.
     */
    private static Map<String, String> cache = new HashMap<>();
    private NotificationManager mNotificationManager;

    NotificationCompat.Builder builder;

    public static String EXTRA_VOICE_REPLY = "extra_voice_reply";

    /**
     * Notification id per conversation, keyed by the chat UUID, or by the empty string that all
     * non-chat sources share. Only addToMap fills it, and nothing clears it.
     */
    private static HashMap<String, Integer> notificationsId = new HashMap<>();

    protected MelrerioApplication globApp = null;

    /**
     * Chat kinds carried in the second cnt field of source 5, each with the drawable used when its
     * picture cannot be downloaded.
     */
    private enum ChatNotificationType {
        OneToOne(0, R.drawable.noimageuser),
        Group(1, R.drawable.chat_groups),
        Company(2, R.drawable.noimagecompany2),
        Product(3, R.drawable.noimageproduct2);

        private int type;
        @DrawableRes
        private int defaultImage;

        ChatNotificationType(int type, @DrawableRes int defaultImage) {
            this.type = type;
            this.defaultImage = defaultImage;
        }

        /**
         * Linear lookup by wire value. Any value with no match, such as 9, falls back to OneToOne,
         * so callers never get null.
         */
        @NonNull
        public static ChatNotificationType get(int type) {
            for (ChatNotificationType item : values()) {
                if (item.type == type) {
                    return item;
                }
            }

            return OneToOne;
        }

        @DrawableRes
        public int getDefaultImage() {
            return defaultImage;
        }
    }

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // Every message type, including send errors and deletions, takes the same sendNotification
        // path; only ordinary messages are also logged.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            globApp = ((MelrerioApplication)this.getApplication());
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification(extras, globApp);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification(extras, globApp);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                sendNotification(extras, globApp);
                Log.i(TAG, "Received: " + extras.toString());
            } else {
                sendNotification(extras, globApp);
            }
        }

        // Runs whether or not a notification was built, releasing the wake lock the broadcast
        // receiver took for this intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(Bundle extras, MelrerioApplication globApp) {
        boolean isActivityInForeground = isInForeground();
        String TAG = "PushNotification";
        Log.d(TAG, "sendNotification");

        // Runs before the skip checks below, so it happens for every push, including ones that
        // post nothing.
        MainActivity.getNavigationBadges();

        String tck = globApp.getTicket();
        String regId = GcmHelper.getRegistrationId(this);
        String extrasMessage = extras.getString("message");

        // Skip notification if:
        // - application is active (foreground)
        // - not logged in
        // - registration id is empty
        // - notification message is empty (no context for body)
        // - internal browser is open
        if (isActivityInForeground || tck == null || regId == null || regId.length() <= 0 || extrasMessage == null || globApp.isInternalBrowserOpen())
            return;

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        String appname = getAppName(this);

        String nTitle = "Melrerio";
        // Pipes are stripped because the cache joins a conversation's messages with "|"; a pipe in
        // the text would split one message into two inbox lines.
        String nMessage = StringEscapeUtils.unescapeHtml4(extrasMessage.replace("|", ""));

        String cnt = extras.getString("cnt");
        String cacheKey = cnt;

        // Stays empty for every source except 5, so all non-chat pushes share one notification id
        // and one PendingIntent.
        String notificationCacheId = "";
        String[] cntArray = cnt.split("[|]");
        // Cleared by a silent chat push or from the third message in one conversation. When false,
        // there is neither vibration nor ringtone.
        boolean playRingtone = true;
        Bitmap remote_picture = null;

        if (cntArray.length >= 1) {
            switch (cntArray[0]) {
                case "1": {
                    nTitle = "New notification";
                    // Needs at least eight fields: the integer in [3] and the photo in [7] go to
                    // Helper.getPicture. A failed download leaves the large icon null.
                    if (cntArray.length >= 8) {
                        try {
                            remote_picture = downloadPicture(Helper.getPicture(Integer.valueOf(cntArray[3]), cntArray[7], 1) + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case "2": {
                    nTitle = "New message";
                    // [0]source, [1]type, [2]id, [3]photoid, [4]silentpush
                    if (cntArray.length >= 4) {
                        try {
                            // The photo in [3] is passed with fixed arguments. On failure the icon
                            // stays null.
                            remote_picture = downloadPicture(Helper.getPicture(1, cntArray[3], 1) + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case "3": {
                    nTitle = "New request";
                    // [0]source, [1]entitytype, [2]targetphotoid, [3]requestcode, [4]silencepush
                    if (cntArray.length >= 3) {
                        try {
                            // The entity type in [1] is parsed as an integer, and the photo is
                            // [2].
                            remote_picture = downloadPicture(Helper.getPicture(Integer.valueOf(cntArray[1]), cntArray[2], 1) + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                case "5": {
                    if (cntArray.length >= 4) {
                        // Expected cnt format: [0]source, [1]chatType, [2]chatUUID, [3]photoId, [4]silentPush

                        String chatType = cntArray[1];
                        String chatUUID = cntArray[2];
                        String photoId = cntArray[3];

                        // Only the first three fields form the key, so later pushes for the same
                        // chat share one cache entry even when photoId or the silent flag differ.
                        // cancelNotification and cancelChatNotification rebuild this same form.
                        cacheKey = cntArray[0] + "|" + chatType + "|" + chatUUID;
                        notificationCacheId = chatUUID;

                        ChatNotificationType chatNotificationType = ChatNotificationType.get(Integer.parseInt(chatType));

                        String largeIconUrl;
                        switch (chatNotificationType) {
                            case OneToOne: {
                                largeIconUrl = Helper.getPicture(1, photoId, 5);
                                nTitle = "New chat message";
                                break;
                            }
                            case Group: {
                                // Group pictures are looked up by the chat UUID rather than by
                                // photoId.
                                largeIconUrl = Helper.getPicture(7, chatUUID + ".jpg", 5);
                                nTitle = "New group chat message";
                                break;
                            }
                            case Company: {
                                largeIconUrl = Helper.getPicture(2, photoId, 5);
                                nTitle = "New chat message";
                                break;
                            }
                            case Product: {
                                largeIconUrl = Helper.getPicture(3, photoId, 5);
                                nTitle = "New chat message";
                                break;
                            }
                            default:
                                largeIconUrl = Helper.getPicture(1, photoId, 5);
                                nTitle = "New chat message";
                                break;
                        }

                        // Unlike the other sources, a failed chat download falls back to the
                        // type's default drawable, rendered at large-icon size.
                        try {
                            remote_picture = downloadPicture(largeIconUrl);
                        } catch (IOException e) {
                            e.printStackTrace();

                            @DrawableRes int defaultImage = chatNotificationType.getDefaultImage();
                            remote_picture = getBitmap(defaultImage);
                        }

                        // Silent flag: for example, cnt "5|0|abc|p1|False" leaves playRingtone
                        // false. A missing fifth field keeps sound on.
                        if (cntArray.length >= 5 && cntArray[4].contains("False")) {
                            playRingtone = false;
                        }
                    }
                    break;
                }

                case "6": {
                    nTitle = "New live broadcast";
                    if (cntArray.length >= 8) {
                        try {
                            remote_picture = downloadPicture(Helper.getPicture(Integer.valueOf(cntArray[3]), cntArray[7], 1) + ".jpg");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }

                default:
                    break;
            }

            // Gives the conversation a stable id on its first push. Later pushes reuse it, so they
            // replace the same notification.
            addToMap(notificationCacheId);

            Intent notificationIntent = new Intent(getApplicationContext(), PushHandlerActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The map hands out a unique id per conversation
            notificationIntent.putExtra("notificationId", notificationsId.get(notificationCacheId));
            notificationIntent.putExtra("pushBundle", extras);
            // The notification id doubles as the request code, so each conversation gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras with the latest push.
            PendingIntent contentIntent = PendingIntent.getActivity(this, notificationsId.get(notificationCacheId), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Each chat conversation keeps its own notification, so only the other sources, which
            // share one, drop their earlier conversations.
            for (Iterator<String> it = cache.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                // Example: a new push from source 2 removes every other key whose first field is
                // "2", leaving only the current key to build history from.
                if (!key.equals(cacheKey) && !cntArray[0].equals("5")) {
                    if (Objects.equals(key.split("[|]")[0], cntArray[0])) {
                        it.remove();
                    }
                }
            }

            NotificationCompat.InboxStyle inboxStyle = null;

            // Check if i have previous messages from same conversation
            if (cache.containsKey(cacheKey)) {
                // Prepend the new message to the cached conversation
                cache.put(cacheKey, nMessage + "|" + cache.get(cacheKey));

                // Example: cached "b|a" plus new "c" becomes "c|b|a". That is three lines, so an
                // inbox style is built and sound is turned off; with two lines the style is built
                // but sound stays on.
                String[] lines = cache.get(cacheKey).split("[|]");

                // Create inbox style if multiple pushes found for same conversation
                if (lines.length > 1) {
                    inboxStyle = new NotificationCompat.InboxStyle();

                    for (String line : lines) {
                        inboxStyle.addLine(line);
                    }

                    // Disable sound from the third message onwards
                    if (lines.length > 2) {
                        if (playRingtone) {
                            Log.d("ChatSettings", "playRingtone set to false, from if");
                            playRingtone = false;
                        }
                    }
                }
            } else {
                // Create first cache element
                cache.put(cacheKey, nMessage);
            }

            // Canned replies and the label for the reply action. The action reuses contentIntent,
            // so a reply opens PushHandlerActivity just as a tap does.
            String[] answers = getResources().getStringArray(R.array.reply_choices);

            String replyLabel = getResources().getString(R.string.reply_label);
            RemoteInput remoteInput = new RemoteInput.Builder(EXTRA_VOICE_REPLY).setLabel(replyLabel).setChoices(answers).build();

            NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_reply, getString(R.string.reply_label), contentIntent)
                    .addRemoteInput(remoteInput)
                    .build();

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setContentTitle(nTitle)
                            .setContentText(nMessage)
                            .setSmallIcon(R.drawable.logo)
                            .setLargeIcon(remote_picture)
                            .setLights(Color.parseColor("#0095da"), 400, 4000)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true);

            // Only chat pushes get the reply action, and only through the wearable extender.
            if (cntArray[0].equals("5")) {
                mBuilder.extend(new NotificationCompat.WearableExtender().addAction(action));
            }

            if (playRingtone) {
                mBuilder.setVibrate(new long[]{200, 200, 200, 200});
            }

            String msgcnt = extras.getString("msgcnt");
            if (msgcnt != null) {
                // msgcnt, when sent, becomes the count shown on the notification.
                mBuilder.setNumber(Integer.parseInt(msgcnt));
            }

            if (inboxStyle != null) {
                inboxStyle.setBigContentTitle(nTitle);
                inboxStyle.setSummaryText("By: Melrerio");
                mBuilder.setStyle(inboxStyle);
                // Only conversations with several messages are raised to maximum priority.
                mBuilder.setPriority(Notification.PRIORITY_MAX);
            }

            Notification notification = mBuilder.getNotification();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // Source 6 pushes update the cache and the id map, but they are never posted and never
            // ring.
            if (!cntArray[0].equals("6")) {
                // The app label is the tag, so any cancel call must pass the same label and id to
                // remove this notification.
                mNotificationManager.notify(appname, notificationsId.get(notificationCacheId), mBuilder.build());

                if (playRingtone) {
                    tryPlayRingtone();
                }
            }
        }
    }

    /**
     * contx must be an Activity, because its launch intent supplies the push bundle and the
     * notificationId that sendNotification posted it under.
     */
    public static void cancelNotification(Context contx){
        String appname = getAppName(contx);

        Bundle extras = ((Activity)contx).getIntent().getExtras();

        NotificationManager mNotificationManager = (NotificationManager)contx.getSystemService(Context.NOTIFICATION_SERVICE);

        if (extras != null) {
            Bundle bundle = extras.getBundle("pushBundle");
            String cnt = bundle.getString("cnt");
            String[] cntArray = cnt.split("[|]");
            // Chat keys are cut back to source|chatType|chatUUID to match the key sendNotification
            // stored; other sources use the full cnt, as stored.
            if(cntArray[0].equals("5")){
                cnt = cntArray[0]+"|"+cntArray[1] +"|"+cntArray[2];
            }
            if (cache.containsKey(cnt)) {
                cache.remove(cnt);
            }
            // Uses the id sendNotification put into the launch intent, so the matching
            // notification is removed.
            mNotificationManager.cancel(appname, extras.getInt("notificationId"));
        } else {
            // Without extras there is no stored id, so the fixed NOTIFICATION_ID is cancelled
            // instead.
            mNotificationManager.cancel(appname, NOTIFICATION_ID);
        }
    }

    /**
     * isGroup maps to type 1 (Group) or 0 (OneToOne), so only those two chat key forms are
     * cleared. Cancels the notification id assigned to that conversation, if any.
     */
    public static void cancelChatNotification(Context contx, String activeConversation, boolean isGroup) {
        String appname = getAppName(contx);
        NotificationManager mNotificationManager = (NotificationManager)contx.getSystemService(Context.NOTIFICATION_SERVICE);
        String cnt = "5|" + (isGroup ? 1 : 0) + "|" + activeConversation;

        if (cache.containsKey(cnt)) {
            cache.remove(cnt);
        }

        // notificationsId is keyed by the bare UUID, unlike the cache key built above.
        Integer id = notificationsId.get(activeConversation);
        if (id != null) {
            mNotificationManager.cancel(appname, id);
        }
    }

    /**
     * Decodes the picture at url and closes the connection's stream afterwards.
     */
    private static Bitmap downloadPicture(String url) throws IOException {
        // The URL content is cast to InputStream. decodeStream returns null for data it cannot
        // decode, which then becomes a null large icon.
        InputStream in = (InputStream) new URL(url).getContent();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Renders a drawable resource into a bitmap sized to the system's notification large-icon
     * dimensions.
     */
    private Bitmap getBitmap(int id) {
        Drawable d = getResources().getDrawable(id);
        int mLargeIconWidth = (int)getResources().getDimension(android.R.dimen.notification_large_icon_width);
        int mLargeIconHeight = (int)getResources().getDimension(android.R.dimen.notification_large_icon_height);
        Bitmap b = Bitmap.createBitmap(mLargeIconWidth, mLargeIconHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        d.setBounds(0, 0, mLargeIconWidth, mLargeIconHeight);
        d.draw(c);
        return b;
    }

    /**
     * True only when a running process named after the app's package is at IMPORTANCE_FOREGROUND;
     * a null process list counts as background.
     */
    public boolean isInForeground() {
        boolean isInForeground = false;

        ActivityManager activityManager = (ActivityManager) getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> tasks = activityManager.getRunningAppProcesses();
        if (tasks != null) {
            String compareString = getApplication().getApplicationContext().getPackageName();
            for (ActivityManager.RunningAppProcessInfo task : tasks) {
                if (task.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && task.processName.equals(compareString)) {
                    isInForeground = true;
                    break;
                }
            }
        }

        return isInForeground;
    }

    /**
     * The label serves as the notification tag in notify and in both cancel methods.
     */
    private static String getAppName(Context contx){
        CharSequence appName = contx.getPackageManager().getApplicationLabel(contx.getApplicationInfo());
        return (String) appName;
    }

    /**
     * Plays the default notification sound; any failure, including a missing ringtone, is only
     * logged.
     */
    private void tryPlayRingtone() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            Log.e(TAG, "failed to play notification ringtone");
        }
    }

    /**
     * Ids count up from 1 in order of first sight: the first key gets 1 and the next new key gets
     * 2. Since nothing is removed, size+1 is always unused.
     */
    private void addToMap(String key){
        if(!notificationsId.containsKey(key)){
            notificationsId.put(key, notificationsId.size()+1);
        }
    }
}
