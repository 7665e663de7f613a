/*
 * Links the nextBtn view of a SuggestionToConnectActivity to its onArrowRightClick method and
 * undoes that link on unbind. The constructor looks up the required view in source, keeps it in a
 * field and installs a debouncing click listener. unbind clears the listener and both references.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

public class SuggestionToConnectActivity_ViewBinding<T extends SuggestionToConnectActivity> implements Unbinder {
  protected T target;

  private View view2131689741;

  @UiThread
  public SuggestionToConnectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails if nextBtn is missing from source. The description string names the binding in the
    // error message.
    view = Utils.findRequiredView(source, R.id.nextBtn, "method 'onArrowRightClick'");
    view2131689741 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before it re-enables itself, so
    // a fast double tap calls onArrowRightClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArrowRightClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null after the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689741.setOnClickListener(null);
    view2131689741 = null;

    this.target = null;
  }
}
