/*
 * Fetches the code ImageView and the description TextView from the fragment's layout into its
 * fields, checking each type, and unbind nulls both again. The target reference is the only state,
 * and null in it marks the bindings as cleared.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

/**
 * Binds the code image and its description into the fragment and clears them again in unbind.
 */
public class QrCodeFragment_ViewBinding<T extends QrCodeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public QrCodeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here, with the field named in the message.
    target.qrCodeImageView = Utils.findRequiredViewAsType(source, R.id.qrCodeImageView, "field 'qrCodeImageView'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.qrCodeImageView = null;
    target.description = null;

    this.target = null;
  }
}
