/*
 * Checks runtime permissions against the application context and lists the permissions each call
 * type needs. For each permission that is denied and has no rationale to show, it displays a toast
 * asking the user to enable it in settings. Permission names come from string resources for the
 * camera and microphone, and are derived from the constant for any other permission.
 */
package com.elrelix.calls_implementation.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.solaboratechat.R;

import java.util.ArrayList;
import java.util.List;

public class CallPermissionChecker {

    /**
     * Returns true for an empty argument list. After one denied permission, areGranted stays
     * false, and the short-circuit skips checking the rest. The result is therefore true only when
     * every listed permission is granted.
     */
    public static boolean arePermissionsGranted(String... permissions) {
        boolean areGranted = true;
        for (String permission : permissions) {
            if (!areGranted || !isPermissionGranted(permission))
                areGranted = false;
            else
                areGranted = true;
        }

        return areGranted;
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(ChatApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void showToastIfUserCheckedNeverAskAgain(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            boolean isGranted = isPermissionGranted(permission);
            // A toast appears only when the permission is denied and Android reports no rationale
            // to show.
            if (!isGranted && !showRequestPermissionRationale) {
                Toast.makeText(activity, "Please enable the " + getHumanReadableName(permission) + " permission in app settings", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static String getHumanReadableName(String permission) {
        String permName;
        Resources resources = ChatApplication.getInstance().getResources();

        switch (permission) {
            case Manifest.permission.CAMERA:
                permName = resources.getString(R.string.camera_permission_name);
                break;
            case Manifest.permission.RECORD_AUDIO:
                permName = resources.getString(R.string.record_audio_permission_name);
                break;
            default:
                // Example: "android.permission.READ_CONTACTS" becomes "READCONTACTS", because
                // underscores are removed rather than turned into spaces.
                permName = permission.replace("android.permission.", "").replace("_", "");
                break;
        }

        return permName;
    }

    /**
     * RECORD_AUDIO is always first. Both Audio and Video add CAMERA, so either returns
     * [RECORD_AUDIO, CAMERA]. Any other CallType value returns only RECORD_AUDIO.
     */
    public static String[] getPermissionsNeededForType(CallType callType) {
        List<String> listPermissionsNeeded = new ArrayList<>();
        listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        switch (callType) {
            case Audio:
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
                break;
            case Video:
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
                break;
        }

        return listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
    }
}
