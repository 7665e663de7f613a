package com.elrelix.calls_implementation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.google.gson.JsonObject;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The phone of the user under test for the call tests: signed in, with the call service running. */
final class CallTestSupport {
    private CallTestSupport() {
    }

    /**
     * A phone that can play the app's ring tones, with the draw-over-apps, camera and microphone
     * permissions as given.
     */
    static void phone(boolean overlays, boolean cameraAndMicrophone) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowSettings.setCanDrawOverlays(overlays);
        if (cameraAndMicrophone) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Signs the account in from the sign-in screen and lets the system run the call service the app starts. */
    static void signIn(String email) {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn(email, StubApi.PASSWORD);
        SignalingConnected connected = new SignalingConnected();
        org.greenrobot.eventbus.EventBus.getDefault().register(connected);
        try {
            Device.runStartedServices(app);
            // on connecting, the call service signs the phone on to the signaling server and then
            // asks it for the user's TV devices: from then on the server rings this phone
            Wait.until("the call service is on the signaling server", () -> connected.devices);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(connected);
        }
    }

    public static final class SignalingConnected {
        volatile boolean devices;

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(com.elrelix.calls_implementation.events.HelloDevicesUpdatedListEvent event) {
            devices = true;
        }
    }

    /**
     * The end of a test is the end of the app's process: the call screens go from the window
     * manager (and so leave EventBus). Device retires the call service
     * itself when the next test starts.
     */
    static void removeCallScreens() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : new java.util.ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())) {
            if (v.getClass().getName().startsWith("com.elrelix.calls_implementation.")) {
                wm.removeView(v);
            }
        }
    }

    /**
     * The user answers the system's permission dialog for the activity's last request: the result
     * comes back as the system delivers it (which also ends the request).
     */
    static void answerPermissions(android.app.Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, android.app.Activity.RESULT_OK, data);
    }

    /**
     * The user presses a button of a screen; the phone's main thread then runs what the press
     * posted (such as adding the call screen to the window) at once, not only when the test next
     * waits.
     */
    static void press(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The overlay of that class the call service has on the screen, or null. */
    static <T extends View> T overlay(Class<T> cls) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (cls.isInstance(v)) {
                return cls.cast(v);
            }
        }
        return null;
    }

    static <T extends View> T waitForOverlay(String what, Class<T> cls) {
        Wait.until(what, () -> overlay(cls) != null);
        return overlay(cls);
    }

    /** What the call screen's member list shows for each member, row by row as it draws them: "name: state". */
    static String members(View callScreen) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < memberCount(callScreen); i++) {
            View row = memberRow(callScreen, i);
            b.append(b.length() == 0 ? "" : ", ")
                    .append(((android.widget.TextView) row.findViewById(com.melrerio.mobile.R.id.txtName)).getText())
                    .append(": ")
                    .append(((android.widget.TextView) row.findViewById(com.melrerio.mobile.R.id.connection_lost)).getText());
        }
        return b.toString();
    }

    static int memberCount(View callScreen) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) callScreen.findViewById(com.melrerio.mobile.R.id.list_users);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The member list's row at that position as its adapter draws it now (the list shows only what fits). */
    @SuppressWarnings("unchecked")
    static View memberRow(View callScreen, int position) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) callScreen.findViewById(com.melrerio.mobile.R.id.list_users);
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> adapter = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** Makes the two accounts connections (request, accept), as they would in the app. */
    static void connect(String email, CallPeer other) {
        JsonObject login = StubApi.form("/login/Signin_1_1", null, "username", email, "password", StubApi.PASSWORD).getAsJsonObject();
        String ticket = login.getAsJsonObject("login").get("ASPXAUTH").getAsString();
        int id = login.getAsJsonObject("userLPData").getAsJsonObject("UserLoggedInfo").get("Id").getAsInt();
        StubApi.post("/common/PostProcessContactRequest", ticket, "{}", "idUserSender", "" + other.userId, "accept", "false");
        StubApi.post("/common/PostProcessContactRequest", other.ticket, "{}", "idUserSender", "" + id, "accept", "true");
    }

    /** The signed-in user as a call names it. */
    static org.json.JSONObject myself() {
        com.elrelix.models.userinfo.UserLoggedInfo info = com.elrelix.ChatApplication.getInstance().getUserLoggedInfo();
        return CallPeer.user(info.Id, info.FullName, info.GuidId.toString());
    }

    static android.media.AudioManager audio() {
        return (android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /** The chat as the app's chat list holds it, once the chat service has loaded it from the hub. */
    static ChatUserViewModel chat(boolean group, String nameOrNull, int userId) {
        Application app = RuntimeEnvironment.getApplication();
        ChatUserViewModel[] found = new ChatUserViewModel[1];
        Wait.until("the chat list holds the chat", () -> {
            List<ChatUserViewModel> list = DatabaseHelper.getInstance(app).loadChatUserlistOffline(app);
            for (ChatUserViewModel u : list) {
                if (u.IsGroup == group && (group ? u.FullName.equals(nameOrNull) : u.UserId == userId)) {
                    found[0] = u;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
