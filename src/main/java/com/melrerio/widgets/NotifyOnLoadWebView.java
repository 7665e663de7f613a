/*
 * WebView that reports its content as loaded by checking, on each invalidate, whether the page has
 * any height yet. Once it does, the callback fires again on every later invalidate, so receivers
 * must handle repeated calls.
 */
package com.melrerio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NotifyOnLoadWebView extends WebView {

    public interface LoadCallback{
        void onContentLoaded();
    }

    private LoadCallback callback;

    public NotifyOnLoadWebView(Context context) {
        super(context);
    }

    public NotifyOnLoadWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyOnLoadWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NotifyOnLoadWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces any earlier callback; null stops the notifications.
     */
    public void setOnLoadCallback(LoadCallback cb){
        callback = cb;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if(getContentHeight() > 0 && callback != null) callback.onContentLoaded();
    }
}
