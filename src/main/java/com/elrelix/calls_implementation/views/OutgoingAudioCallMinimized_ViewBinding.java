/*
 * Butter Knife binder for the minimized outgoing call view. The constructor finds the profilePic
 * SimpleDraweeView in the source view and stores it in the target, and unbind must run once.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.solaboratechat.R;

/**
 * Binds the minimized call view's profile picture, and unbind() clears it once.
 */
public class OutgoingAudioCallMinimized_ViewBinding<T extends OutgoingAudioCallMinimized> implements Unbinder {
  protected T target;

  @UiThread
  public OutgoingAudioCallMinimized_ViewBinding(T target, View source) {
    this.target = target;

    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilePic, "field 'profilePic'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.profilePic = null;

    this.target = null;
  }
}
