/*
 * Shows a pickable list of nearby Wi-Fi networks and keeps it current while open. newInstance
 * stores the first scan results and the selection callback. onCreateView fills the list and
 * registers a scan-results receiver, and onViewCreated starts a rescan every 3 seconds. Each
 * broadcast replaces the list with the latest results that have a non-empty SSID. A tap passes the
 * chosen network to the callback and dismisses. onDestroyView stops the rescans and unregisters
 * the receiver. A static helper separately asks Play services whether location settings allow the
 * check to pass.
 */
package com.melrerio.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.melrerio.adapters.WifiSsidListAdapter;
import com.melrerio.mobile.R;

import java.util.Iterator;
import java.util.List;

public class WifiSsidSelectionDialog extends DialogFragment {
    /**
     * Set only through newInstance and may be null, which onCreateView checks before filling the
     * adapter.
     */
    List<ScanResult> wifiScanResults;
    private WifiSsidListAdapter adapter;
    private WifiManager wifiManager;
    /**
     * Set only through newInstance; an item click calls it without a null check, so the dialog
     * must be built with newInstance.
     */
    WifiSelectedCallback callack;
    private WifiReceiver wifiReceiver;
    private Handler scanHandler;
    private Runnable scanRunnable;

    @BindView(R.id.listView)
    ListView listView;

    public static WifiSsidSelectionDialog newInstance(List<ScanResult> results, WifiSelectedCallback wifiSelectedCallback) {
        WifiSsidSelectionDialog dialog = new WifiSsidSelectionDialog();
        dialog.setWifiResults(results);
        dialog.setCallback(wifiSelectedCallback);
        // The retained instance keeps the results and the callback across configuration changes,
        // which a recreated instance would come back without.
        dialog.setRetainInstance(true);
        return dialog;
    }

    private void setWifiResults(List<ScanResult> results) {
        this.wifiScanResults = results;
    }

    private void setCallback(WifiSelectedCallback wifiSelectedCallback) {
        this.callack = wifiSelectedCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_ssid_selection, container, false);
        ButterKnife.bind(this, view);

        // A new adapter is made each time the view is created, so a retained instance first shows
        // its stored results again until the next scan broadcast replaces them.
        adapter = new WifiSsidListAdapter(getContext());
        listView.setAdapter(adapter);

        if (wifiScanResults != null)
            adapter.addAll(wifiScanResults);

        wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        wifiReceiver = new WifiReceiver();
        // Registered per view and paired with the unregister in onDestroyView, so the receiver
        // never outlives the list it updates.
        getContext().registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rescan for networks every 3 seconds
        scanHandler = new Handler();
        // The runnable reposts itself after each scan; removeCallbacks in onDestroyView is its
        // only stop, without which startScan would keep firing after the view is gone.
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                wifiManager.startScan();
                scanHandler.postDelayed(this, 3000);
            }
        };
        scanHandler.post(scanRunnable);
    }

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            List<ScanResult> wifiScanList = wifiManager.getScanResults();
            // The iterator's remove drops entries in place; removing from the list inside a
            // for-each loop would throw ConcurrentModificationException. For example, three
            // results with one empty SSID leave two rows.
            for (Iterator<ScanResult> iterator = wifiScanList.iterator(); iterator.hasNext(); ) {
                ScanResult result = iterator.next();
                if (TextUtils.isEmpty(result.SSID))
                    iterator.remove();
            }
            // Clearing first makes each broadcast replace the rows instead of appending duplicates
            // of networks already listed.
            adapter.clear();
            adapter.addAll(wifiScanList);
        }
    }

    @Override
    public void onDestroyView() {
        // Both teardown steps run before super so no scan or broadcast reaches the adapter after
        // the view is released.
        scanHandler.removeCallbacks(scanRunnable);
        getContext().unregisterReceiver(wifiReceiver);
        // The old window's dismissal would otherwise reach onDismiss after the retained instance
        // is shown again and remove it.
        if (getDialog() != null)
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @OnItemClick(R.id.listView)
    public void onItemClicked(int position) {
        ScanResult clickedWifi = adapter.getItem(position);
        // The callback gets the network before the dialog closes.
        callack.onWifiSelected(clickedWifi);
        WifiSsidSelectionDialog.this.dismiss();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancelBtnClicked() {
        WifiSsidSelectionDialog.this.dismiss();
    }

    public interface WifiSelectedCallback {
        void onWifiSelected(ScanResult scan);
    }

    /**
     * Checks settings for a low-power request with 1000 ms intervals. On SUCCESS the callback runs
     * at once; on RESOLUTION_REQUIRED the system prompt is shown and the callback is not called,
     * the user's answer going to the activity's onActivityResult with request code 1000; any other
     * status calls nothing.
     */
    public static void checkIfLocationServicesAreOn(final Activity activity, final OnLocationCheckCallback callback) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(settingsResult -> {
            final Status status = settingsResult.getStatus();
            // The client serves this single check, so it is disconnected as soon as the result
            // arrives.
            googleApiClient.disconnect();
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    callback.onLocationEnabled();
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(activity, 1000);
                    } catch (IntentSender.SendIntentException e) {
                    }
                    break;
            }
        });
    }

    public interface OnLocationCheckCallback {
        void onLocationEnabled();
    }
}
