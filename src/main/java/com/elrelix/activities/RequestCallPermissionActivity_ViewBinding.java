/*
 * Butter Knife binder for RequestCallPermissionActivity. Construct it with the inflated root so
 * the description TextView is looked up and stored, then call unbind once when the screen is torn
 * down.
 */
package com.elrelix.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrelix.solaboratechat.R;

/**
 * Fills the activity's description field from the window's views and nulls it again in unbind.
 */
public class RequestCallPermissionActivity_ViewBinding<T extends RequestCallPermissionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RequestCallPermissionActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because target doubles as the bound
    // flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.description = null;

    this.target = null;
  }
}
