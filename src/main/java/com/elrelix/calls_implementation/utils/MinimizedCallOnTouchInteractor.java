/*
 * Callback fired when the user taps the minimized call window to expand it.
 */
package com.elrelix.calls_implementation.utils;

public interface MinimizedCallOnTouchInteractor {
    void maximizeOutgoingCall();
}
