/*
 * Walks through registering a TV. The form checks its fields, offers Wi-Fi networks from a faked
 * scan, asks for a password, and shows a QR code whose payload the test decodes from the bitmap
 * and checks. A FakeTv built from that payload then makes the app show a success dialog and return
 * to the TV list; a second TV checks that the return waits while the activity is stopped. The
 * other test rebuilds the activity while the network picker shows and checks that a pick still
 * fills the form. The tv field holds the one FakeTv in use and is disconnected after each test.
 */
package com.melrerio.fragments;

import com.melrerio.testsupport.Host;
import static com.melrerio.fragments.MenuPath.shown;
import static com.melrerio.fragments.TvScreens.FakeTv;
import static com.melrerio.fragments.TvScreens.openTvDevices;
import static com.melrerio.fragments.TvScreens.row;
import static com.melrerio.fragments.TvScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elrelix.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melrerio.activities.MainActivity;
import com.melrerio.mobile.R;
import com.melrerio.testsupport.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Register a TV device — name, Wi-Fi from a scan, the QR code the TV reads, the TV coming online. */
@RunWith(Host.class)
public class RegisterTVDeviceFragmentTest {

    private FakeTv tv;

    @After
    public void tvOff() {
        // The field is null when a test never built a TV, as in the second test.
        if (tv != null) tv.socket.disconnect();
    }

    private static ScanResult network(String ssid, String capabilities) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // BSSIDs differ by SSID length: "CafeOpen" gives one ending "08", "HomeNet" one ending
        // "07", and the empty SSID one ending "00". Lengths of 10 or more would add a third digit.
        r.BSSID = "02:00:00:00:00:0" + ssid.length();
        r.capabilities = capabilities;
        r.level = -60;
        return r;
    }

    /** A tap, then the frame after it (ButterKnife drops a second tap within the same frame). */
    private static void tap(View v) {
        v.performClick();
        // Idling the main looper runs everything the tap posted before the next step reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The QR code's text, read back from the bitmap on the screen. */
    private static String qrText(ImageView image) throws Exception {
        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        // Pixels are copied as ARGB ints in rows of the bitmap's width, the layout
        // RGBLuminanceSource expects. The reader throws a checked exception if it finds no QR
        // code, hence throws Exception.
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText();
    }

    @Test
    public void registersATvOverWifiThroughItsQrCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Location permission and the network location provider are both set up before any screen
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        MainActivity main = openTvDevices(app);

        main.findViewById(R.id.addNewTvDevice).performClick();
        Wait.until("the register form", () -> shown(main) instanceof RegisterTVDeviceFragment);
        RegisterTVDeviceFragment form = (RegisterTVDeviceFragment) shown(main);
        // The owner field comes prefilled with the signed-in user set up by openTvDevices.
        assertEquals("Tina Telly", ((TextView) form.getView().findViewById(R.id.ownerET)).getText().toString());

        // the phone's scan finds two named networks and a hidden one
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(network("CafeOpen", "[ESS]"), network("", "[ESS]"), network("HomeNet", "[WPA2-PSK-CCMP][ESS]"))));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        EditText name = (EditText) form.getView().findViewById(R.id.deviceNameET);
        // no name: the field says so and nothing goes on
        tap(form.getView().findViewById(R.id.continueBtn));
        // getError returns a CharSequence that may be null; String.valueOf turns a missing error
        // into "null", so the assertion fails with a readable value.
        assertEquals("This field is mandatory", String.valueOf(name.getError()));
        // Wi-Fi chosen but no network picked yet
        name.setText("Kitchen TV");
        tap(form.getView().findViewById(R.id.wifiLabel));
        tap(form.getView().findViewById(R.id.continueBtn));
        assertEquals("Add a wifi network, or alternativly choose ethernet", ShadowToast.getTextOfLatestToast());
        // The form must still be current, because neither failed check moves the flow on.
        assertTrue(shown(main) instanceof RegisterTVDeviceFragment);

        tap(form.getView().findViewById(R.id.chooseBtn));
        Wait.until("the Wi-Fi list", () -> main.getSupportFragmentManager().findFragmentByTag("WifiSsidSelectionDialog") != null
                && main.getSupportFragmentManager().findFragmentByTag("WifiSsidSelectionDialog").getView() != null);
        ListView networks = (ListView) main.getSupportFragmentManager().findFragmentByTag("WifiSsidSelectionDialog").getView().findViewById(R.id.listView);
        // Three results were scanned but only two rows are expected, with the empty-SSID result
        // left out and HomeNet at position 1.
        assertEquals(2, networks.getAdapter().getCount());
        assertEquals("HomeNet", ((ScanResult) networks.getAdapter().getItem(1)).SSID);
        // No row view is passed; position 1 and id 1 alone pick HomeNet.
        networks.performItemClick(null, 1, 1);
        // The secured network opens a password dialog, read here as the latest AlertDialog.
        // Confirming it writes the network name into the form.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.password)).setText("s3cret-wifi");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("HomeNet", ((TextView) form.getView().findViewById(R.id.wifiName)).getText().toString());

        tap(form.getView().findViewById(R.id.continueBtn));
        // The wait also covers the image's drawable, because the code bitmap is set after the
        // fragment appears.
        Wait.until("the QR code", () -> shown(main) instanceof QrCodeFragment
                && ((ImageView) shown(main).getView().findViewById(R.id.qrCodeImageView)).getDrawable() != null);
        JsonObject qr = JsonParser.parseString(qrText((ImageView) shown(main).getView().findViewById(R.id.qrCodeImageView))).getAsJsonObject();
        // The payload must carry the name as "n", the logged-in user's id as "id", the SSID as "s"
        // and the Wi-Fi password as "p".
        int me = SharedPreferencesUtils.getLoggedUserId();
        assertEquals("Kitchen TV", qr.get("n").getAsString());
        assertEquals(me, qr.get("id").getAsInt());
        assertEquals("HomeNet", qr.get("s").getAsString());
        assertEquals("s3cret-wifi", qr.get("p").getAsString());

        // the TV reads the code and comes online under its owner: success, back to the list
        tv = new FakeTv(qr.get("id").getAsInt(), qr.get("n").getAsString());
        // The password dialog is an AlertDialog and may still be the latest dialog, so only a
        // showing dialog of another type counts as the success dialog.
        Wait.until("the success dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
        Dialog success = ShadowDialog.getLatestDialog();
        // One second of main-looper time must be enough for the success dialog to close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(success.isShowing());
        // After that, the list is expected back with exactly one row: the new TV.
        Wait.until("back on the TV list", () -> shown(main) instanceof TVDevicesFragment && rows(main) == 1);
        assertEquals("Kitchen TV", ((TextView) row(main, 0).findViewById(R.id.deviceName)).getText().toString());

        // a second TV comes online while its QR code shows, and the user switches to another app
        // before the success dialog closes: the QR code stays until the user comes back
        main.showFragment(QrCodeFragment.newInstance("{\"n\":\"Den TV\"}"), "tv_device");
        Wait.until("the second QR code", () -> shown(main) instanceof QrCodeFragment && shown(main).getView() != null);
        // The first TV is disconnected before the field is overwritten; otherwise tvOff would only
        // reach the second one.
        tv.socket.disconnect();
        tv = new FakeTv(me, "Den TV");
        // The comparison against the first success dialog makes the wait require a new dialog.
        Wait.until("the second success dialog", () -> ShadowDialog.getLatestDialog() != success && ShadowDialog.getLatestDialog().isShowing());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Pause and stop are run through Instrumentation to put the activity in the background
        // while the dialog is up; a second of looper time later, the QR code must still be
        // showing.
        in.callActivityOnPause(main);
        in.callActivityOnStop(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof QrCodeFragment);
        // Restart, start and resume follow the lifecycle order, and once the activity is resumed
        // the list must show both TVs.
        in.callActivityOnRestart(main);
        in.callActivityOnStart(main);
        in.callActivityOnResume(main);
        Wait.until("back on the TV list again", () -> shown(main) instanceof TVDevicesFragment && rows(main) == 2);
    }

    @Test
    public void aNetworkPickedAfterThePhoneTurnsIsFilledIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>(Arrays.asList(network("CafeOpen", "[ESS]"))));
        MainActivity main = openTvDevices(app);
        main.findViewById(R.id.addNewTvDevice).performClick();
        Wait.until("the register form", () -> shown(main) instanceof RegisterTVDeviceFragment);
        RegisterTVDeviceFragment form = (RegisterTVDeviceFragment) shown(main);
        tap(form.getView().findViewById(R.id.wifiLabel));
        tap(form.getView().findViewById(R.id.chooseBtn));
        Wait.until("the Wi-Fi list", () -> main.getSupportFragmentManager().findFragmentByTag("WifiSsidSelectionDialog") != null);

        // the phone turns while the list shows: the screen is built again, then the user picks
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity turned = (MainActivity) form.getActivity();
        // The scan broadcast is sent again after the rebuild so the picker's list can fill.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The picker is looked up by tag on every call, because the rebuild may replace the dialog
        // fragment and its view.
        java.util.function.Supplier<View> picker = () -> {
            android.support.v4.app.Fragment dialog = turned.getSupportFragmentManager().findFragmentByTag("WifiSsidSelectionDialog");
            return dialog == null ? null : dialog.getView();
        };
        Wait.until("the Wi-Fi list again", () -> picker.get() != null && ((ListView) picker.get().findViewById(R.id.listView)).getCount() == 1);
        ((ListView) picker.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        assertEquals("CafeOpen", ((TextView) form.getView().findViewById(R.id.wifiName)).getText().toString());
    }
}
