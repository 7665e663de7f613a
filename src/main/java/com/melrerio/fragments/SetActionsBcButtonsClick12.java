/*
 * Click listener that pairs a fragment with a BusinessCardHelper and, on each click, passes that
 * helper and the clicked view to one of the fragment's methods.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick12 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is fixed at construction, so every click from this listener reuses the same helper
   * object.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick12(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick12(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick12(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The helper is passed before the view, in that argument order.
    fragment._lambda$setActionsBcButtons$12(helper, view);
  }
}
