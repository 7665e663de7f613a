/*
 * Lets a LoadMoreListView ask its owner to load more data.
 */
package com.melrerio.utils;

public interface LoadMoreListViewOverscrollCallback {
    void onOverscroll();
}
