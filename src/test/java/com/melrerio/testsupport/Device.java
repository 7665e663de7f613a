package com.melrerio.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IInterface;
import android.provider.Settings;

import com.elrelix.ChatApplication;
import com.elrelix.chat.MelrerioChatService;

import com.elrelix.models.api_constants.ApiEnvironment;
import com.elrelix.sqllite.helpers.DatabaseHelper;
import com.elrelix.utils.SharedPreferencesUtils;

import io.socket.client.Socket;
import microsoft.aspnet.signalr.client.hubs.HubConnection;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * What a real phone has before the app starts and Robolectric's device lacks: an ANDROID_ID, and
 * a system that creates the services the app binds or starts (Robolectric only records those
 * calls). Then the app's own environment setting points it at the stand-in servers on this
 * machine, once they answer. A phone also starts each test afresh: the services of the test
 * before are stopped, and ButterKnife's click debounce (a static flag that a posted runnable sets
 * again) is let go.
 */
public final class Device {
    public static final String SERVER = "http://localhost:8085";
    /** The blob storage of the stand-ins: Azurite's development account (app.xml, execution azurite). */
    public static final String BLOBS = "http://localhost:10000/devstoreaccount1";

    private Device() {
    }

    private static final List<ServiceController<? extends Service>> running = new ArrayList<>();

    /** This device's ANDROID_ID, which the app also names itself by on the hub. */
    public static final String ANDROID_ID = "5f3a9c1e77d20b48";

    public static void prepare(Application app) {
        stopServices(); // a test not run by Host leaves them running
        enableButterKnifeClicks();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        SharedPreferencesUtils.setApiEnvironment(ApiEnvironment.LOCAL);
        waitForServers();
        freshProcess();
        // The chat service is created when the app binds it (after a login), as on a phone.
        Intent bind = new Intent(app, MelrerioChatService.class);
        unbindsSeen = 0;
        chat = null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MelrerioChatService.class),
                new Binder() {
                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        if (chat == null) {
                            chat = Robolectric.buildService(MelrerioChatService.class, bind).create();
                            running.add(chat);
                        }
                        return chat.get().onBind(bind).queryLocalInterface(descriptor);
                    }
                });
    }

    private static ServiceController<MelrerioChatService> chat;
    private static int unbindsSeen;

    /** The system's part while the device runs (Wait calls it): a service the app unbound is destroyed. */
    static void tick(Application app) {
        int unbinds = shadowOf(app).getUnboundServiceConnections().size();
        if (unbinds > unbindsSeen) {
            unbindsSeen = unbinds;
            if (chat != null) {
                running.remove(chat);
                retire(chat);
                chat = null;
            }
        }
    }

    /** The end of the app's process (the Host runner calls it after each test). */
    public static void endProcess() {
        stopServices();
        freshProcess();
        // EventBus goes with the process: Robolectric drops the main looper's messages after the test,
        // and if EventBus's main-thread delivery was among them, it never delivers there again.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the services the app runs, as the end of its process would. */
    private static void stopServices() {
        for (ServiceController<? extends Service> s : running) {
            if (s.get() instanceof MelrerioChatService) {
                // the dead process's app no longer counts as logged in, so its chat service doesn't reconnect
                try {
                    Field login = ChatApplication.class.getDeclaredField("login");
                    login.setAccessible(true);
                    login.setBoolean(s.get().getApplication(), false);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            retire(s);
        }
        running.clear();
    }

    /**
     * Takes a service out of the running app: it leaves EventBus, what its handlers and timers
     * still hold is dropped, and it is destroyed. The chat service's socket.io socket and hub
     * connection are closed on a thread of their own instead: the SignalR client can block in
     * stop() while its websocket closes.
     */
    private static void retire(ServiceController<? extends Service> controller) {
        Service service = controller.get();
        if (EventBus.getDefault().isRegistered(service)) {
            EventBus.getDefault().unregister(service);
        }
        dropHandlerMessages(service);
        if (service instanceof MelrerioChatService) {
            try {
                Field f = MelrerioChatService.class.getDeclaredField("chatconnection");
                f.setAccessible(true);
                HubConnection connection = (HubConnection) f.get(service);
                Field s = MelrerioChatService.class.getDeclaredField("socket");
                s.setAccessible(true);
                Socket socket = (Socket) s.get(service);
                Thread stop = new Thread(() -> {
                    if (socket != null) {
                        socket.disconnect();
                    }
                    if (connection != null) {
                        connection.stop();
                    }
                }, "retired hub connection");
                stop.setDaemon(true);
                stop.start();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // it belonged to the previous test's app
            }
        }
        dropHandlerMessages(service);
    }

    /** Drops what the service's handlers hold, and ends its timers (a dead process runs neither). */
    private static void dropHandlerMessages(Service service) {
        for (Class<?> c = service.getClass(); c != Service.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                boolean handler = Handler.class.isAssignableFrom(f.getType());
                if ((handler || f.getType() == Timer.class) && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.setAccessible(true);
                        Object h = f.get(service);
                        if (h instanceof Handler) {
                            ((Handler) h).removeCallbacksAndMessages(null);
                        } else if (h != null) {
                            ((Timer) h).cancel();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * What a new process of the app starts without: the database the test before opened (a
     * singleton that keeps its app), and the hub connections the test before left on the server
     * (the server drops them, as it does when a phone's process ends).
     */
    private static void freshProcess() {
        try {
            Field db = DatabaseHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            db.set(null, null);
            HttpURLConnection drop = (HttpURLConnection) new URL(SERVER + "/stub/drop?device=" + ANDROID_ID).openConnection();
            drop.getResponseCode();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void enableButterKnifeClicks() {
        try {
            Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the services the app asked to start (e.g. CallService after a login): a service that
     * is already running gets the start command, another is created first, as Android does.
     */
    @SuppressWarnings("unchecked")
    public static void runStartedServices(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> existing = null;
            for (ServiceController<? extends Service> s : running) {
                if (s.get().getClass().getName().equals(name)) {
                    existing = s;
                }
            }
            if (existing != null) {
                existing.withIntent(intent).startCommand(0, 1);
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                ServiceController<? extends Service> started = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
                running.add(started);
                if (cls == MelrerioChatService.class) {
                    chat = (ServiceController<MelrerioChatService>) started; // the app binds this one later
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The stand-in servers and Azurite start beside the build (app.xml, executions stub-server, azurite); they are up in ~2 s. */
    public static void waitForServers() {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(SERVER + "/stub/health").openConnection();
                c.setConnectTimeout(1000);
                HttpURLConnection blobs = (HttpURLConnection) new URL(BLOBS + "?comp=list").openConnection();
                blobs.setConnectTimeout(1000);
                if (c.getResponseCode() == 200 && blobs.getResponseCode() > 0) { // Azurite answers (403 unsigned)
                    return;
                }
            } catch (Exception ignored) {
                // not listening yet
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stand-in servers (stubs/server, Azurite) don't answer on " + SERVER + ", " + BLOBS);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
