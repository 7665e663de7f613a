/*
 * Stores the device recycler view and its empty view in the fragment, and wires the add-device
 * view so a click calls addNewTvDevice. The clickable view is also kept in a private field,
 * because the fragment has no field for it and unbind must still remove its listener. Unbind then
 * clears the fragment's fields and the target.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrelix.utils.RecyclerViewWithEmptyView;
import com.melrerio.mobile.R;

/**
 * Binds the device list, its empty view and the add-device button's click.
 */
public class TVDevicesFragment_ViewBinding<T extends TVDevicesFragment> implements Unbinder {
  protected T target;

  private View addNewTvDeviceView;

  @UiThread
  public TVDevicesFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Typed as RecyclerViewWithEmptyView, so a plain RecyclerView under this id fails the type
    // check.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerViewWithEmptyView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.addNewTvDevice, "method 'addNewTvDevice'");
    addNewTvDeviceView = view;
    // Debounced: clicks on any debounced view are ignored until the main thread runs the re-enable
    // posted by the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNewTvDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.emptyView = null;

    addNewTvDeviceView.setOnClickListener(null);
    addNewTvDeviceView = null;

    this.target = null;
  }
}
