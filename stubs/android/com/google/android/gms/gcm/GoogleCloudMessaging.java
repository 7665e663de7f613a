// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging): the
// registration id is made on this device from the sender ids and an instance id (a random UUID kept
// in preferences); unregister drops the instance id, so the next registration gets a new id. The
// message type of a received push is its "message_type" extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static final String KEY_INSTANCE_ID = "instance_id";
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        SharedPreferences prefs = prefs();
        String instanceId = prefs.getString(KEY_INSTANCE_ID, null);
        if (instanceId == null) {
            instanceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTANCE_ID, instanceId).commit();
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((TextUtils.join(",", senderIds) + ":" + instanceId).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder(instanceId.replace("-", "")).append(':');
            for (byte b : digest) {
                id.append(String.format("%02x", b));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    public synchronized void unregister() throws IOException {
        prefs().edit().remove(KEY_INSTANCE_ID).commit();
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("gcm_registration", Context.MODE_PRIVATE);
    }
}
