/*
 * Connects a corner chat holder to its two child views. The constructor finds the profile image
 * and unread-count views inside the source view and stores them in the target's fields. unbind
 * clears those fields and drops the target, so one binding serves one target until it is unbound.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;

public class MainActivity$CornerChatViews_ViewBinding<T extends MainActivity.CornerChatViews> implements Unbinder {
    protected T target;

    @UiThread
    public MainActivity$CornerChatViews_ViewBinding(T target, View source) {
        this.target = target;
        target.chatProfileImage = Utils.findRequiredViewAsType(source, R.id.chatProfileImage, "field 'chatProfileImage'", SimpleDraweeView.class);
        target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unreadCount, "field 'unreadCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws, so each binding must be
        // unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.chatProfileImage = null;
        target.unreadCount = null;
        this.target = null;
    }
}
