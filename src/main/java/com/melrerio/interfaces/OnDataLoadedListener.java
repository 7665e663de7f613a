/*
 * Single no-argument callback; no loaded data is passed with it.
 */
package com.melrerio.interfaces;

public interface OnDataLoadedListener {
    void onDataLoaded();
}
