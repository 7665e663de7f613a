/*
 * Puts call views into a system overlay window of type TYPE_PHONE, then resizes, minimizes,
 * restores or removes them. Every method posts its work to a main-looper Handler, so callers on
 * any thread can use it, but the change happens later, in the order the calls were posted. A view
 * must first be attached by one of the add methods before minimizeVideoView, maximizeVideoView or
 * removeViewFromWindowManager act on it. Minimized windows get a MinimizedCallOnTouchListener that
 * holds the window's own layout params, and maximizing removes that listener again.
 */
package com.elrelix.calls_implementation.utils;

import static android.content.Context.WINDOW_SERVICE;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.elrelix.solaboratechat.R;

public class OverlayViewUtils {

    /**
     * Attaches the view as a full-width, content-height overlay that keeps the screen on; without
     * FLAG_NOT_FOCUSABLE this window can take key focus.
     */
    public static void addViewToWindowManager( View view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.addView(view, layoutParams);
        });

    }

    /**
     * Works like the one-argument form, but width and height go straight into the params, so they
     * may be pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
     */
    public static void addViewToWindowManager( View view, int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    width,
                    height,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.addView(view, layoutParams);
        });

    }

    /**
     * Shrinks an attached video overlay to the minimized dimension resources and hands its touches
     * to a listener built around the interactor.
     */
    public static void minimizeVideoView(View view, MinimizedCallOnTouchInteractor touchInteractor){
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            // The cast only works if the view was added through a WindowManager; the params are
            // edited in place, so fields not set below, such as type, gravity and x/y, keep their
            // values.
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
            // getDimension returns pixels as a float and the cast truncates, so 120.75 becomes
            // 120.
            layoutParams.width = (int) view.getContext().getResources().getDimension(R.dimen.outgoing_call_video_minimized_width);
            layoutParams.height = (int) view.getContext().getResources().getDimension(R.dimen.outgoing_call_video_minimized_height);
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // The flags are replaced rather than OR-ed, so any other flags on the window are
            // dropped; FLAG_NOT_FOCUSABLE lets key input reach the windows behind the small
            // overlay.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowManager.updateViewLayout(view, layoutParams);
            // The listener receives the same params instance that was just applied to the window.
            MinimizedCallOnTouchListener touchListener = new MinimizedCallOnTouchListener(view.getContext(), view, layoutParams, touchInteractor);
            view.setOnTouchListener(touchListener);
        });
    }

    /**
     * Restores full width and content height with a fresh params object, so the minimized size,
     * the non-focusable flag and any x/y offsets are reset. Clearing the touch listener stops the
     * full view from reacting like the minimized one.
     */
    public static void maximizeVideoView(View view){
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.updateViewLayout(view, layoutParams);
            view.setOnTouchListener(null);
        });
    }

    /**
     * Adds an audio call overlay as a square whose side is the minimized-size dimension,
     * non-focusable from the start, with a touch listener tied to its params.
     */
    public static void addMinimizedAudioViewToWindowManager(View view, MinimizedCallOnTouchInteractor touchInteractor){
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            int size = (int) view.getResources().getDimension(R.dimen.outgoing_call_minimized_size);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    size,
                    size,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.addView(view, layoutParams);
            MinimizedCallOnTouchListener touchListener = new MinimizedCallOnTouchListener(view.getContext(), view, layoutParams, touchInteractor);
            view.setOnTouchListener(touchListener);
        });
    }

    /**
     * Sizes the overlay to its content in both directions, unlike the other add methods.
     */
    public static void addViewToWindowManagerWithWrapContentParams( View view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT
            );
            windowManager.addView(view, layoutParams);
        });

    }

    /**
     * WindowManager throws IllegalArgumentException when the view is not attached, for example on
     * a second removal. That case is only logged.
     */
    public static void removeViewFromWindowManager(View view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(WINDOW_SERVICE);
                windowManager.removeView(view);
            } catch (IllegalArgumentException ex){
                ex.printStackTrace();
            }
        });

    }
}
