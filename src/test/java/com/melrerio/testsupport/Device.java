package com.melrerio.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.elrelix.chat.MelrerioChatService;

import com.elrelix.models.api_constants.ApiEnvironment;
import com.elrelix.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * What a real phone has before the app starts and Robolectric's device lacks: an ANDROID_ID, and
 * a system that creates the services the app binds or starts (Robolectric only records those
 * calls). Then the app's own environment setting points it at the stand-in servers on this
 * machine, once they answer.
 */
public final class Device {
    public static final String SERVER = "http://localhost:8085";

    private Device() {
    }

    public static void prepare(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e77d20b48");
        SharedPreferencesUtils.setApiEnvironment(ApiEnvironment.LOCAL);
        waitForServers();
        MelrerioChatService chat = Robolectric.buildService(MelrerioChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelrerioChatService.class),
                chat.onBind(new Intent(app, MelrerioChatService.class)));
    }

    /** Creates and starts the services the app asked to start (e.g. CallService after a login). */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in servers start beside the build (app.xml, execution stub-server); they are up in ~2 s. */
    public static void waitForServers() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/stub/health").openConnection();
                c.setConnectTimeout(1000);
                if (c.getResponseCode() == 200) {
                    return;
                }
            } catch (Exception ignored) {
                // not listening yet
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stand-in servers (stubs/server) don't answer on " + SERVER);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
