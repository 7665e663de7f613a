/*
 * Click listener that keeps a fragment and a BusinessCardHelper and, on each click, forwards the
 * helper and the clicked view to one fixed fragment method.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick19 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is captured once, so every click through this listener reaches the same helper.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick19(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick19(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick19(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The call sends the helper first, then the view.
    fragment._lambda$setActionsBcButtons$19(helper, view);
  }
}
