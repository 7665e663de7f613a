/*
 * Holds helpers shared by the TV device tests. openTvDevices signs a new account in, runs the
 * started services, builds MainActivity and walks the menu to the TV devices screen. row and rows
 * then read that screen's RecyclerView, and overlay finds views added straight to the window
 * manager, such as the call views. FakeTv plays a TV over a Socket.IO connection: it registers
 * itself on connect, records each listened event in arrival order and keeps the last incoming call
 * so that hangUp can end it.
 */
package com.melrerio.fragments;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melrerio.activities.MainActivity;
import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Device;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;
import com.melrerio.testsupport.Wait;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the TV-device tests share: a signed-in start on Menu → TV Devices, and a TV played on the signaling stand-in. */
public final class TvScreens {
    private TvScreens() {
    }

    /** A TV ("hello") device on the signaling server: it registers under its owner and records what it is sent. */
    static class FakeTv {
        final Socket socket;
        /**
         * Socket callback threads write this list while the test thread reads it, hence a
         * copy-on-write list. Each entry is the event name, a space, then the first argument or
         * nothing.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        /**
         * Volatile because the socket thread sets it and hangUp reads it from the test thread. It
         * stays null until an incomingCall arrives, so hangUp needs such a call first.
         */
        volatile JSONObject call;
        /**
         * Each FakeTv draws a random id from 700000 to 899999, so TVs from different runs are
         * unlikely to share one; it also forms the device UID, e.g. tv-712345.
         */
        final int id = 700000 + (int) (Math.random() * 200000);

        FakeTv(int ownerId, String name) throws Exception {
            IO.Options o = new IO.Options();
            // forceNew gives this TV its own connection rather than a shared one, so disconnecting
            // it leaves other sockets alone.
            o.forceNew = true;
            socket = IO.socket("http://localhost:8086", o);
            // The listeners are attached before connect, so no event sent right after registration
            // is missed.
            for (String e : new String[]{"incomingCall", "startLivebroadcasting", "stopLivebroadcasting", "callEnded"})
                socket.on(e, args -> {
                    if (e.equals("incomingCall")) call = (JSONObject) args[0];
                    got.add(e + " " + (args.length > 0 ? args[0] : ""));
                });
            socket.on(Socket.EVENT_CONNECT, args -> {
                try {
                    // Registration is sent on every connect event, so a reconnect registers the TV
                    // again under the same owner and id.
                    socket.emit("storeClientInfo", new JSONObject().put("userId", ownerId).put("deviceUID", "tv-" + id)
                            .put("helloDeviceId", id).put("name", name));
                } catch (Exception e) {
                    // JSONObject.put declares a checked exception that the listener cannot throw,
                    // so it is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            });
            socket.connect();
        }

        /** Hangs up the call it is in, as its phantom user. */
        void hangUp() throws Exception {
            // Ends the last incoming call by its groupId, with the TV's own id as the sender.
            socket.emit("endCall", new JSONObject().put("groupCall", false).put("groupId", call.getString("groupId"))
                    .put("from", new JSONObject().put("userId", id)));
        }

        boolean received(String prefix) {
            // Matching is by prefix, so an event counts whatever payload followed its name.
            for (String g : got) if (g.startsWith(prefix)) return true;
            return false;
        }
    }

    /** Signs a new account in and opens Menu → TV Devices on MainActivity, with the call service running once. */
    static MainActivity openTvDevices(Application app) {
        String email = StubApi.newAccount("Tina", "Telly");
        Session.signIn(email, StubApi.PASSWORD);
        Device.runStartedServices(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        Wait.until("the main menu", () -> main.findViewById(R.id.recyclerView) != null);
        // Relies on the menu's rows following the order of MainActivityNavigation, since the row
        // is picked by the enum constant's ordinal.
        row(main, MainActivityNavigation.tv_devices_fragment.ordinal()).performClick();
        Wait.until("the TV devices screen", () -> main.getSupportFragmentManager().findFragmentByTag("tv_device") != null);
        return main;
    }

    static View row(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Robolectric does not lay out the list by itself, so it is measured and laid out at 480
        // by 4000 pixels here. Without this, findViewHolderForAdapterPosition finds no holder for
        // rows that were never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(MainActivity main) {
        // Counts adapter items rather than laid-out views, so no layout pass is needed.
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T overlay(Application app, Class<T> cls) {
        // Views added through the window manager, outside the activity's own tree, are listed by
        // the shadow window manager. The first one of the class is returned, or null when none is
        // attached.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews())
            if (cls.isInstance(v)) return (T) v;
        return null;
    }

}
