package com.elrelix.calls_implementation.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /**
     * Time elapsed since callStartTime as HH:mm:ss; hours are not wrapped, so 25 h gives 25:00:00.
     */
    public static String getFormattedCallDuration(long callStartTime) {
        long diff = System.currentTimeMillis() - callStartTime;
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        return String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds);
    }

    /**
     * True when this app's process is at foreground importance, i.e. one of its screens is
     * shown. The same test as GcmIntentService.isInForeground.
     */
    public static boolean isAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
