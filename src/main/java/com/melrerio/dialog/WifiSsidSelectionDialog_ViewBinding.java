/*
 * Looks up the list view and the cancel button in the dialog's layout and stores the list in the
 * dialog's listView field. A row click calls onItemClicked and a cancel click calls
 * onCancelBtnClicked. Both views are also kept in private fields, so unbind can detach their
 * listeners before it clears the dialog's field and drops the target.
 */
package com.melrerio.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

/**
 * Binds the network list with its row clicks and the cancel button of the dialog's layout.
 */
public class WifiSsidSelectionDialog_ViewBinding<T extends WifiSsidSelectionDialog> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the item click listener from this same view.
   */
  private View listViewView;

  private View btnCancelView;

  @UiThread
  public WifiSsidSelectionDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no listView id, naming the field and method in the message;
    // castView then checks that the view is a ListView.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClicked'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    // A row click hands on only its position.
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelBtnClicked'");
    btnCancelView = view;
    // ButterKnife's debouncing listener ignores clicks on any debounced view until the main thread
    // has run the re-enable posted by the first click, so a burst of taps does not repeat
    // onCancelBtnClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is null after the first unbind, so a second call fails
    // here and touches no released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;

    this.target = null;
  }
}
