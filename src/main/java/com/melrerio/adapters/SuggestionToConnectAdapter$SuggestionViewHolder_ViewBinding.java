/*
 * Binds the views of one suggestion row to the holder's fields and sends taps on the follow button
 * to the holder's onFollowClicked. The constructor looks up each required view and throws if one
 * is missing or has the wrong type. unbind reverses this by clearing the fields and the listener,
 * and can run only once.
 */
package com.melrerio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;

public class SuggestionToConnectAdapter$SuggestionViewHolder_ViewBinding<T extends SuggestionToConnectAdapter.SuggestionViewHolder> implements Unbinder {
  protected T target;

  /**
   * Keeps the follow button so unbind can detach its click listener.
   */
  private View view2131690871;

  @UiThread
  public SuggestionToConnectAdapter$SuggestionViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.photoIV = Utils.findRequiredViewAsType(source, R.id.photoIV, "field 'photoIV'", SimpleDraweeView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.subtitle1 = Utils.findRequiredViewAsType(source, R.id.subtitle1, "field 'subtitle1'", TextView.class);
    target.subtitle2 = Utils.findRequiredViewAsType(source, R.id.subtitle2, "field 'subtitle2'", TextView.class);
    // The follow view is looked up once and used both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.followBtn, "field 'followBtn' and method 'onFollowClicked'");
    target.followBtn = Utils.castView(view, R.id.followBtn, "field 'followBtn'", TextView.class);
    view2131690871 = view;
    // The debouncing listener folds taps that come in quick succession into one onFollowClicked
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.photoIV = null;
    target.name = null;
    target.subtitle1 = null;
    target.subtitle2 = null;
    target.followBtn = null;

    view2131690871.setOnClickListener(null);
    view2131690871 = null;

    this.target = null;
  }
}
