/*
 * Shows a modal dialog that asks for a Wi-Fi password and returns an SSID/password pair to the
 * caller. The SSID field is prefilled from the argument. A checkbox switches the password field
 * between masked and visible. The Save handler is attached after the dialog is shown, so the
 * dialog closes only when the password is non-empty. After that check the callback runs and the
 * dialog is dismissed.
 */
package com.elrelix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.elrelix.solaboratechat.R;

public class WifiSettingsDialogWrapper {
    public interface WifiSettingsCallback {
        void onWifiSettingsAdded(WifiSettings model);
    }

    public static class WifiSettings {
        public String SSID;
        public String password;

        public WifiSettings(String ssid, String pass) {
            this.SSID = ssid;
            this.password = pass;
        }
    }

    /**
     * Builds and shows the dialog in one call. The callback fires at most once per dialog, and
     * never if the user cancels.
     */
    public static void showDialog(final Context context, final String ssid, final WifiSettingsCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.wifi_dialog, null);
        final EditText ssidET = (EditText) v.findViewById(R.id.ssid);
        final EditText passwordET = (EditText) v.findViewById(R.id.password);
        final CheckBox showPassword = (CheckBox) v.findViewById(R.id.show_password);
        ssidET.setText(ssid);
        showPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordET.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes, so
                // typing continues where it left off.
                passwordET.setSelection(passwordET.length());
            }
        });
        // Declaring the button here makes the dialog create it, so getButton can return it after
        // show.
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Replaced after show() so the dialog stays open on invalid input
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setView(v);
        final AlertDialog dialog = builder.create();
        // show must come before getButton, because the dialog's buttons do not exist until it has
        // been shown.
        dialog.show();
        // A View listener replaces the dialog's default handling, which would dismiss the dialog
        // on any click, even with an empty password.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordET.getText().toString();
                // The check only tests for emptiness. For example, "a" passes, while "" sets the
                // error on the field and leaves the dialog open.
                if (TextUtils.isEmpty(password)) {
                    passwordET.setError(context.getResources().getString(R.string.password_short_error));
                } else {
                    WifiSettings model = new WifiSettings(ssid, password);
                    callback.onWifiSettingsAdded(model);
                    // Dismissal comes after the callback, so the dialog stays on screen while the
                    // callback runs.
                    dialog.dismiss();
                }
            }
        });
    }
}
