/*
 * Shows toasts from any thread by posting them to the main looper, using the application context
 * so that no activity is held.
 */
package com.elrelix.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntDef;
import android.widget.Toast;

import com.elrelix.ChatApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ToastUtils {

    public static void toast(final String text, @ToastDuration final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(ChatApplication.getInstance(), text, duration).show();
        });
    }

    public static void toast(final int textResId, @ToastDuration final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(ChatApplication.getInstance(), textResId, duration).show();
        });
    }


    /**
     * Limits duration arguments to LENGTH_SHORT or LENGTH_LONG. Lint checks this only at build
     * time, because the annotation has source retention.
     */
    @IntDef({Toast.LENGTH_SHORT, Toast.LENGTH_LONG})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ToastDuration {

    }
}
