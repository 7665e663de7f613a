package com.elrelix.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * AlertDialog.Builder for dialogs the chat service shows over its call windows. A service has no
 * activity window to attach a dialog to, so the built dialog is given the same TYPE_PHONE window
 * type as the service's other overlays.
 */
public class NewAlertDialog extends AlertDialog.Builder {

    public NewAlertDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        return dialog;
    }
}
