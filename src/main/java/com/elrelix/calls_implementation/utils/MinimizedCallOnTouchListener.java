/*
 * Makes a floating minimized-call view draggable through WindowManager and reopens the call on a
 * single tap. Every touch event goes first to a GestureDetector, and a confirmed tap calls
 * maximizeOutgoingCall. Otherwise ACTION_DOWN records the window and finger positions, and
 * ACTION_MOVE shifts the window by the finger's raw displacement. The caller's LayoutParams object
 * is changed in place and passed back to updateViewLayout.
 */
package com.elrelix.calls_implementation.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MinimizedCallOnTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private WindowManager windowManager;
    private View view;
    private WindowManager.LayoutParams params;
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    private MinimizedCallOnTouchInteractor interactor;

    public MinimizedCallOnTouchListener(Context context, View view, WindowManager.LayoutParams params, MinimizedCallOnTouchInteractor interactor) {
        this.gestureDetector = new GestureDetector(context, new SingleTapConfirm());
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        this.params = params;
        this.interactor = interactor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // SingleTapConfirm makes onTouchEvent return true on the up event of a tap. A drag past
        // the touch slop is not reported as a single tap up, so dragging never maximizes.
        if (gestureDetector.onTouchEvent(event)) {
            interactor.maximizeOutgoingCall();
            return true;
        } else {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view itself moves, which would
                    // make view-relative coordinates drift.
                    initialX = this.params.x;
                    initialY = this.params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Example: window at x=100, finger down at rawX=300, finger now at rawX=350.
                    // Then params.x = 100 + 50 = 150.
                    this.params.x = initialX + (int) (event.getRawX() - initialTouchX);
                    this.params.y = initialY + (int) (event.getRawY() - initialTouchY);
                    this.windowManager.updateViewLayout(view, this.params);
                    return true;
            }
        }
        // Actions such as ACTION_CANCEL fall through and are not consumed.
        return false;
    }
    
    /**
     * Consumes only the single tap up, so all other gestures fall through to the drag handling.
     */
    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }
}
