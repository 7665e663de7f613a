/*
 * Sets MainActivity's title field to the toolbar title TextView found under the given root, and
 * clears it in unbind, which throws IllegalStateException on a second call because the target is
 * already null.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

/**
 * Fills the toolbar title field from the window's views and nulls it again in unbind.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;

    this.target = null;
  }
}
