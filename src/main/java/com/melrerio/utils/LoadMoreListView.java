/*
 * A ListView that asks for more data when the user overscrolls after scrolling upward. onScroll
 * works out the direction from changes in the first visible position. onOverScrolled then checks
 * for a callback and for no running load; if both hold, it raises isLoading, shows the progress
 * view as a header and calls the callback 500 ms later. The caller ends the load with
 * afterDataLoad, which removes the header and clears the flag. setActivity must be called before
 * the first load, since onOverScrolled posts its work through that activity.
 */
package com.melrerio.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener, View.OnTouchListener{
    /**
     * First visible position seen by the previous onScroll call; it starts at 0.
     */
    private int mLastFirstVisibleItem;
    private ActionBarActivity activity;
    private LoadMoreListViewOverscrollCallback callback = null;
    private View progressBar = null;
    /**
     * Set when the first visible position last dropped, e.g. from 5 to 3; only then can an
     * overscroll start a load.
     */
    private boolean upScrolling = false;
    /**
     * Blocks a second load from starting until afterDataLoad runs.
     */
    private boolean isLoading = false;

    public LoadMoreListView(Context context) {
        super(context);
        // The view registers itself so that onScroll can track direction; without this,
        // upScrolling never becomes true and no load ever starts.
        this.setOnScrollListener(this);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    public void setCallback(LoadMoreListViewOverscrollCallback callback) {
        this.callback = callback;
    }

    public void setActivity(ActionBarActivity activity){
        this.activity = activity;
    }

    /**
     * Does nothing unless a load is running. Otherwise it removes the progress header, moves the
     * list to lastitem (e.g. 20 puts item 20 at the top) and lets the next load start.
     */
    public void afterDataLoad(int lastitem){
        if(isLoading){
            if(progressBar != null){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadMoreListView.this.removeHeaderView(progressBar);
                    }
                });
            }
            this.setSelection(lastitem);
            isLoading = false;
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if(callback != null) {
            if (upScrolling && !isLoading) {
                isLoading = true;
                // The Handler binds to the looper of the calling thread, so the delayed callback
                // runs on the thread that reported the overscroll.
                Handler handler = new Handler();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressBar != null) {
                            // Before KitKat, addHeaderView throws once an adapter is set.
                            if(LoadMoreListView.this.getAdapter() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                LoadMoreListView.this.addHeaderView(progressBar);
                            }
                        }
                    }
                });
                // The callback runs 500 ms later; isLoading is already true, so any overscroll in
                // that gap starts nothing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOverscroll();
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the position is unchanged, neither branch runs and the previous direction is kept.
        if(mLastFirstVisibleItem<firstVisibleItem)
        {
            upScrolling = false;
        }
        if(mLastFirstVisibleItem>firstVisibleItem)
        {
            upScrolling = true;
        }
        mLastFirstVisibleItem=firstVisibleItem;
    }

    public void setProgressBar(View progressBar) {
        this.progressBar = progressBar;
    }

    // Consumes touches while more data is loading
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return isLoading;
    }
}
