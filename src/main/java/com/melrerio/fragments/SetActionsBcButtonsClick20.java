/*
 * Click listener pairing one fragment with one BusinessCardHelper that, when clicked, passes the
 * helper and the clicked view on to a single fragment method.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick20 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is final and assigned only in the constructor, so it is shared by all clicks on
   * this listener.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick20(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick20(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick20(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // Argument order is helper, then view.
    fragment._lambda$setActionsBcButtons$20(helper, view);
  }
}
