/*
 * Callback for a back press that hands a boolean result back to its caller.
 */
package com.melrerio.interfaces;

public interface OnBackPressedReceiver {
    boolean onBackPressed();
}
