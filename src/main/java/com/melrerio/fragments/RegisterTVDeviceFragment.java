/*
 * Collects a device name, the logged-in owner's name and a network choice (Wi-Fi or Ethernet),
 * then turns them into JSON that is shown as a QR code through the hosting MainActivity. When the
 * view is created, the fragment starts a Wi-Fi scan and registers a receiver that stores the
 * results, minus empty SSIDs, in wifiScanResults. Choosing a network needs fine-location
 * permission and then opens an SSID picker over those results. An open network is taken directly,
 * while a secured one goes through a password dialog. Either path fills wifiSettings, which
 * validateForm requires when Wi-Fi is checked.
 */
package com.melrerio.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.melrerio.activities.MainActivity;
import com.melrerio.application.MelrerioApplication;
import com.melrerio.dialog.WifiSsidSelectionDialog;
import com.melrerio.mobile.R;
import com.melrerio.utils.KeyboardUtils;
import com.elrelix.models.TVDeviceJsonModel;
import com.elrelix.utils.WifiSettingsDialogWrapper;
import com.elrelix.utils.WifiSettingsDialogWrapper.WifiSettings;
import com.elrelix.utils.WifiUtils;

import java.util.Iterator;
import java.util.List;

public class RegisterTVDeviceFragment extends Fragment {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code goes to the superclass.
     */
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 42;
    @BindView(R.id.ownerET)
    TextView ownerET;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.deviceNameET)
    EditText deviceNameET;
    @BindView(R.id.chooseBtn)
    Button chooseBtn;
    @BindView(R.id.wifiName)
    TextView wifiName;
    /**
     * Order matters: index 0 is the Wi-Fi button and index 1 is Ethernet, and the label handlers,
     * onContinueClick and validateForm all look buttons up by these indexes.
     */
    @BindViews({R.id.wifiRadioBtn, R.id.ethernetRadioBtn})
    List<RadioButton> networkRadioButtons;

    /**
     * Latest scan results with empty-SSID entries removed; null until the receiver first runs, and
     * this is the list handed to the SSID picker.
     */
    public List<ScanResult> wifiScanResults;
    private Unbinder unbinder;

    private WifiManager wifiManager;
    /**
     * Chosen network name and password, with a null password for open networks; while it is null,
     * validateForm treats a checked Wi-Fi button as unfilled.
     */
    private WifiSettings wifiSettings;

    public static RegisterTVDeviceFragment newInstance() {
        RegisterTVDeviceFragment fragment = new RegisterTVDeviceFragment();
        // A retained instance keeps wifiManager, wifiScanResults and wifiSettings across
        // configuration changes, while the view and its bindings are rebuilt.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fetched in onCreate because onViewCreated and the permission handler both use it, and a
        // retained instance runs onCreate only once.
        this.wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_register_tvdevice, container, false);

        this.unbinder = ButterKnife.bind(this, inflatedView);
        return inflatedView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The owner name may carry HTML markup, so it is rendered with Html.fromHtml; a null or
        // empty name leaves the field as laid out.
        String ownerFullName = ((MelrerioApplication) getActivity().getApplication()).getUserLoggedInfo().FullName;
        if(!TextUtils.isEmpty(ownerFullName))
            ownerET.setText(Html.fromHtml(ownerFullName));

        // The receiver stays registered until onDestroyView, so each new view registers it exactly
        // once; later scan broadcasts refresh wifiScanResults.
        wifiManager.startScan();
        getContext().registerReceiver(wifiSSIDResultsReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields are null, so nothing below may touch them.
        this.unbinder.unbind();

        getContext().unregisterReceiver(wifiSSIDResultsReceiver);
    }

    @OnCheckedChanged(R.id.wifiRadioBtn)
    public void onWifiRadioBtnCheckedChanged(CompoundButton button, boolean isChecked) {
        // This runs on unchecking too: when Ethernet is checked, onRadioButtonCheckChange unchecks
        // Wi-Fi, this fires with isChecked false, and the choose button is disabled.
        onRadioButtonCheckChange(networkRadioButtons, button, isChecked);
        chooseBtn.setEnabled(isChecked);
    }

    @OnClick({R.id.wifiLabel, R.id.wifiName})
    public void onWifiLabelsClicked() {
        // Checking the button fires onWifiRadioBtnCheckedChanged, which unchecks Ethernet and
        // enables the choose button.
        networkRadioButtons.get(0).setChecked(true);
    }

    @OnCheckedChanged(R.id.ethernetRadioBtn)
    public void onEthernetRadioBtnCheckedChanged(CompoundButton button, boolean isChecked) {
        onRadioButtonCheckChange(networkRadioButtons, button, isChecked);
    }

    @OnClick(R.id.ethernetLabel)
    public void onEthernetLabelClicked() {
        networkRadioButtons.get(1).setChecked(true);
    }

    @OnClick(R.id.chooseBtn)
    public void onChooseBtnClicked() {
        // Focus moves off both text fields onto the button before any dialog or permission prompt
        // appears.
        ownerET.clearFocus();
        deviceNameET.clearFocus();
        chooseBtn.requestFocus();

        // With the permission already held, the picker opens at once; otherwise the answer arrives
        // in onRequestPermissionsResult, which opens the picker on a grant.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            showWifiSelectionDialog();
        } else {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // The toast appears only when the system says a rationale is due; the request
                // below is made either way.
                Toast.makeText(getContext(), "Location permission is needed to query nearby Wifi", Toast.LENGTH_LONG).show();
            }

            // The fragment's own requestPermissions is used so the answer is delivered to this
            // fragment's onRequestPermissionsResult.
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSION);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Results read before the grant hold no networks, so read them again now and
                    // start a fresh scan for later broadcasts.
                    wifiManager.startScan();
                    // The receiver ignores both its arguments, so a null intent is acceptable; the
                    // call refreshes wifiScanResults before the picker reads them.
                    wifiSSIDResultsReceiver.onReceive(getContext(), null);
                    showWifiSelectionDialog();
                } else {

                    Toast.makeText(getContext(), "Location permission has not been granted, cannot show nearby Wifi", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            break;

        }
    }

    private void showWifiSelectionDialog() {
        // The picker is built inside the callback given to checkIfLocationServicesAreOn, so it
        // reads wifiScanResults as they are when that callback runs.
        WifiSsidSelectionDialog.checkIfLocationServicesAreOn(getActivity(), () -> {
            FragmentManager fm = getFragmentManager();
            DialogFragment dialog = WifiSsidSelectionDialog.newInstance(wifiScanResults, selectedWifi -> {
                if (WifiUtils.isOpenNetwork(selectedWifi)) {
                    wifiName.setText(selectedWifi.SSID);
                    wifiName.setTextColor(Color.BLACK);
                    // An open network needs no password, so the settings hold the SSID and null,
                    // and the label is set directly.
                    wifiSettings = new WifiSettings(selectedWifi.SSID, null);
                } else {
                    showWifiSettingsDialog(selectedWifi);
                }
            });

            // commitAllowingStateLoss lets the dialog be added even if the callback runs after the
            // activity has saved its state.
            fm.beginTransaction().add(dialog, "WifiSsidSelectionDialog").commitAllowingStateLoss();
        });
    }

    protected void showWifiSettingsDialog(ScanResult selectedWifi) {
        // The lambda parameter shadows the field, which is why the result is stored through
        // this.wifiSettings.
        WifiSettingsDialogWrapper.showDialog(getContext(), selectedWifi.SSID, wifiSettings -> {
            wifiName.setText(wifiSettings.SSID);
            wifiName.setTextColor(Color.BLACK);
            this.wifiSettings = wifiSettings;
        });
    }

    /**
     * This acts as a hand-made radio group: when a button becomes checked, every other button in
     * the list is unchecked. Those unchecks re-enter here with isChecked false, so the loop goes
     * no further.
     */
    private void onRadioButtonCheckChange(List<RadioButton> radioButtons, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            for (RadioButton btn : radioButtons) {
                if (btn.getId() != button.getId()) {
                    btn.setChecked(false);
                }
            }
        }
    }

    @OnClick(R.id.continueBtn)
    public void onContinueClick() {

        boolean isValidForm = validateForm();
        if (isValidForm) {

            // id is the logged-in user's id; ssid and password are set only when Wi-Fi is checked,
            // so with Ethernet they are left unset here.
            TVDeviceJsonModel model = new TVDeviceJsonModel();
            model.name = deviceNameET.getText().toString();
            model.id = ((MelrerioApplication) getActivity().getApplication()).getLoggedUserId();
            if(networkRadioButtons.get(0).isChecked()) {
                // validateForm has already rejected a checked Wi-Fi button with null wifiSettings,
                // so wifiSettings is non-null here.
                model.ssid = wifiSettings.SSID;
                model.password = wifiSettings.password;
            }

            // The whole model, password included, becomes the plain text of the QR code.
            String plaintextQrCodeContent = new Gson().toJson(model);
            try {

                showQrCode(plaintextQrCodeContent);

            } catch (Exception e) {
                // Failures while showing the QR screen are only printed, and the form stays on
                // screen.
                e.printStackTrace();
            }


        }

        // The keyboard is hidden whether or not the form was valid.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    private void showQrCode(String plaintextQrCodeContent) {
        // The JSON goes to a new QrCodeFragment, which the host shows under the tag "tv_device";
        // the host must be a MainActivity or the cast fails.
        QrCodeFragment qrCodeFragment = QrCodeFragment.newInstance(plaintextQrCodeContent);
        ((MainActivity) getActivity()).showFragment(qrCodeFragment, "tv_device");
    }

    private boolean validateForm() {
        boolean deviceNameIsValid = true;
        // For an empty name, the error is set at once, while the scroll to the top and the refocus
        // are posted so they run after the current click handling.
        if (TextUtils.isEmpty(deviceNameET.getText().toString())) {
            deviceNameET.setError("This field is mandatory");
            deviceNameIsValid = false;

            new Handler().post(() -> {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                deviceNameET.requestFocus();
            });
        }

        boolean isNetworkFilled = true;
        // The Wi-Fi check happens only once the name is valid, so one problem is reported at a
        // time; Ethernet, or neither button checked, needs no network settings.
        if (deviceNameIsValid && networkRadioButtons.get(0).isChecked()) { /* the wifi radio button is selected */

            if (this.wifiSettings == null) {

                isNetworkFilled = false;
                Toast.makeText(getContext(), "Add a wifi network, or alternativly choose ethernet", Toast.LENGTH_SHORT).show();
            }
        }


        return deviceNameIsValid && isNetworkFilled;
    }

    /**
     * Registered in onViewCreated, unregistered in onDestroyView, and also called directly after a
     * permission grant.
     */
    BroadcastReceiver wifiSSIDResultsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The list is replaced on each call, then entries with an empty SSID are removed
            // through the iterator so the list can be edited while looping.
            wifiScanResults = wifiManager.getScanResults();
            Iterator<ScanResult> resultsIterator = wifiScanResults.iterator();
            while (resultsIterator.hasNext()) {

                ScanResult res = resultsIterator.next();
                if (TextUtils.isEmpty(res.SSID)) {
                    resultsIterator.remove();
                }
            }
        }
    };
}
