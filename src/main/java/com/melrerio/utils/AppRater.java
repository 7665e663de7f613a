/*
 * Keeps a launch count, the first-launch time and a stop flag in the private preferences file
 * "apprater". Each call to app_launched updates them and may show the dialog. The dialog's buttons
 * write the stop flag through the same editor.
 */
package com.melrerio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melrerio.mobile.R;

/**
 * Asks the user to rate the app once it has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch. "Remind me later" asks again at the
 * next qualifying launch; rating or "No, thanks" stops the prompt for good.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, launches return here without counting, so the stored count stops
        // changing.
        if (prefs.getBoolean("dontshowagain", false))
            return;

        SharedPreferences.Editor editor = prefs.edit();
        // A missing key reads as 0, so the first launch stores 1.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launchCount);

        long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time has been saved yet. The first call saves the current
        // time, and later calls keep it.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", dateFirstLaunch);
        }

        // Example: the dialog shows from the seventh launch on, provided 3 days (259,200,000 ms)
        // have passed since the first launch. The 24L keeps the product in long arithmetic.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, editor);
        }
        // The count and date are applied whether or not the dialog was shown.
        editor.apply();
    }

    private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        String appName = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.appcore_rate_title, appName))
                .setMessage(context.getString(R.string.appcore_rate_message, appName))
                .setPositiveButton(context.getString(R.string.appcore_rate_button, appName), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before leaving for the store, so the next launch
                        // returns early.
                        editor.putBoolean("dontshowagain", true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.appcore_rate_later, null)
                .setNegativeButton(R.string.appcore_rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshowagain", true).apply();
                    }
                })
                .show();
    }
}
