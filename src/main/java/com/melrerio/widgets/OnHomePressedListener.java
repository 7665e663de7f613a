package com.melrerio.widgets;

/**
 * Receives Home key events. Implementors must handle both the short press and the long press.
 */
public interface OnHomePressedListener {
    /**
     * Called when the Home button of Android smartphone is pressed.
     */
    void onHomePressed();

    /**
     * Called when the Home button of Android smartphone is long pressed.
     */
    void onHomeLongPressed();
}
