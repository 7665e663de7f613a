/*
 * Receives the new and previous scroll offsets of an ObservableHorizontalScrollView.
 */
package com.melrerio.widgets;

public interface ScrollViewListener {
    void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
