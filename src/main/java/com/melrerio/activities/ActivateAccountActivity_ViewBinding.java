/*
 * Wires ActivateAccountActivity's views from a source view: it fills txtExtraMessage and makes the
 * two buttons call activateAccount and resendEmail through debouncing click listeners. unbind
 * undoes this and may run only once; the target and both button views are held until then.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

public class ActivateAccountActivity_ViewBinding<T extends ActivateAccountActivity> implements Unbinder {
  protected T target;

  private View view2131689627;

  private View view2131689628;

  @UiThread
  public ActivateAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing from the layout, naming the field or method in
    // the message.
    target.txtExtraMessage = Utils.findRequiredViewAsType(source, R.id.txtExtraMessage, "field 'txtExtraMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activateAccount, "method 'activateAccount'");
    view2131689627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activateAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.resendEmail, "method 'resendEmail'");
    view2131689628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resendEmail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target also serves as the bound flag: null means unbind already ran, so a second call
    // throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtExtraMessage = null;

    // Removing the listeners stops the buttons from calling into the activity after unbinding.
    view2131689627.setOnClickListener(null);
    view2131689627 = null;
    view2131689628.setOnClickListener(null);
    view2131689628 = null;

    this.target = null;
  }
}
