/*
 * Connects RegisterTVDeviceFragment to its inflated layout. The constructor finds each required
 * view by id, assigns it to the fragment's fields, and attaches click and checked-change listeners
 * that forward to the fragment's handler methods. Views that carry listeners are also held in
 * private fields so unbind can detach them later. unbind clears the fragment's fields, removes
 * every listener and drops the target; a second call throws.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

public class RegisterTVDeviceFragment_ViewBinding<T extends RegisterTVDeviceFragment> implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Each of these fields is kept only so unbind can remove the listener set on one view.
   */
  private View view2131296316;

  private View view2131296531;

  private View view2131296529;

  private View view2131296528;

  private View view2131296589;

  private View view2131296318;

  private View view2131296315;

  @UiThread
  public RegisterTVDeviceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description if the id is missing or the view
    // has another type, so the layout must contain every one of these ids.
    target.ownerET = Utils.findRequiredViewAsType(source, R.id.ownerET, "field 'ownerET'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.deviceNameET = Utils.findRequiredViewAsType(source, R.id.deviceNameET, "field 'deviceNameET'", EditText.class);
    // chooseBtn is both a field and a click target, so the view is found once, cast for the field
    // and then given its listener.
    view = Utils.findRequiredView(source, R.id.chooseBtn, "field 'chooseBtn' and method 'onChooseBtnClicked'");
    target.chooseBtn = Utils.castView(view, R.id.chooseBtn, "field 'chooseBtn'", Button.class);
    view2131296316 = view;
    // DebouncingOnClickListener lets only one click through per frame, so a quick double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.wifiName, "field 'wifiName' and method 'onWifiLabelsClicked'");
    target.wifiName = Utils.castView(view, R.id.wifiName, "field 'wifiName'", TextView.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiLabelsClicked();
      }
    });
    // The radio buttons get only checked-change listeners; the fragment keeps them mutually
    // exclusive itself.
    view = Utils.findRequiredView(source, R.id.wifiRadioBtn, "method 'onWifiRadioBtnCheckedChanged'");
    view2131296529 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWifiRadioBtnCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ethernetRadioBtn, "method 'onEthernetRadioBtnCheckedChanged'");
    view2131296528 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onEthernetRadioBtnCheckedChanged(p0, p1);
      }
    });
    // wifiLabel and wifiName both route to onWifiLabelsClicked, so tapping either one checks the
    // Wi-Fi button.
    view = Utils.findRequiredView(source, R.id.wifiLabel, "method 'onWifiLabelsClicked'");
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiLabelsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ethernetLabel, "method 'onEthernetLabelClicked'");
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEthernetLabelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.continueBtn, "method 'onContinueClick'");
    view2131296315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClick();
      }
    });
    // List order is Wi-Fi first and Ethernet second, and the fragment's index lookups depend on
    // it.
    target.networkRadioButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.wifiRadioBtn, "field 'networkRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.ethernetRadioBtn, "field 'networkRadioButtons'", RadioButton.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This guards against a second unbind, since target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ownerET = null;
    target.scrollView = null;
    target.deviceNameET = null;
    target.chooseBtn = null;
    target.wifiName = null;
    target.networkRadioButtons = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the fragment.
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
    ((CompoundButton) view2131296529).setOnCheckedChangeListener(null);
    view2131296529 = null;
    ((CompoundButton) view2131296528).setOnCheckedChangeListener(null);
    view2131296528 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;

    // Set to null last; the guard above uses this null to detect repeated calls.
    this.target = null;
  }
}
