/*
 * Connects LoginActivity's drawer and endpoint spinner fields to views found under the given root
 * view, and passes each spinner selection's position to the activity's onSpinnerItemSelected. The
 * constructor fills the fields and installs the listener. unbind reverses both and works only
 * once: it nulls its own target, so a second call throws IllegalStateException.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

/**
 * Binds the drawer and the endpoint spinner, whose selections go to onSpinnerItemSelected.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still remove the listener after that field
   * has been nulled.
   */
  private View debugNetworkEndpointSpinnerView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // The required lookup fails if the layout lacks this id; the description names both the field
    // and the method for that error.
    view = Utils.findRequiredView(source, R.id.debug_network_endpoint_spinner, "field 'selectApiSpinner' and method 'onSpinnerItemSelected'");
    target.selectApiSpinner = Utils.castView(view, R.id.debug_network_endpoint_spinner, "field 'selectApiSpinner'", Spinner.class);
    debugNetworkEndpointSpinnerView = view;
    // Only the position is handed on; clearing the selection does nothing.
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSpinnerItemSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.drawerLayout = null;
    target.selectApiSpinner = null;

    ((AdapterView<?>) debugNetworkEndpointSpinnerView).setOnItemSelectedListener(null);
    debugNetworkEndpointSpinnerView = null;

    this.target = null;
  }
}
