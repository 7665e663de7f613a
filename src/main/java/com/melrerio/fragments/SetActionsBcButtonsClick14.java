/*
 * Click listener that couples one fragment with one BusinessCardHelper and, on every click,
 * forwards the helper plus the clicked view to a single fragment method.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick14 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is captured when the listener is made and never replaced, so repeated clicks all
   * use it.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick14(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick14(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick14(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // Helper first, view second, matching the fragment method's parameters.
    fragment._lambda$setActionsBcButtons$14(helper, view);
  }
}
