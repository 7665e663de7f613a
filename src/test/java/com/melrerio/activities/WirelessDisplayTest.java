package com.melrerio.activities;

import com.melrerio.testsupport.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.melrerio.enums.MainActivityNavigation;
import com.melrerio.testsupport.Session;
import com.melrerio.testsupport.StubApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Menu → Wireless Display opens the first cast/Wi-Fi display screen the device has. */
@RunWith(Host.class)
public class WirelessDisplayTest {

    private static void screenFor(Application app, String action, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".DisplayActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    private static Intent tapWirelessDisplay(MainActivity main) {
        SignOutTest.openMenuRow(main, MainActivityNavigation.wireless_display.ordinal());
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void opensTheFirstDisplayScreenTheDeviceHasAndNothingWhenItHasNone() {
        Application app = RuntimeEnvironment.getApplication();
        Session.signIn(StubApi.newAccount("Wes", "Display"), StubApi.PASSWORD);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services play no part here
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();

        // no such screen on this device: nothing opens
        assertNull(tapWirelessDisplay(main));

        // the platform's Wi-Fi display settings and the cast settings: the cast settings come first
        screenFor(app, "android.settings.WIFI_DISPLAY_SETTINGS", "com.android.settings");
        screenFor(app, Settings.ACTION_CAST_SETTINGS, "com.android.settings");
        assertEquals(Settings.ACTION_CAST_SETTINGS, tapWirelessDisplay(main).getAction());

        // a vendor's display picker wins over both
        screenFor(app, "com.samsung.wfd.LAUNCH_WFD_PICKER_DLG", "com.samsung.android.wfd");
        assertEquals("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG", tapWirelessDisplay(main).getAction());
    }
}
