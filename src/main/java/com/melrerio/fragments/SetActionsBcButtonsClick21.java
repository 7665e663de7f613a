/*
 * Click listener that stores a fragment and a BusinessCardHelper and, on every click, hands the
 * helper and the clicked view to one method on the fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick21 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is set once when the listener is built, so repeated clicks reuse it unchanged.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick21(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick21(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick21(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The helper goes before the view in the forwarded call.
    fragment._lambda$setActionsBcButtons$21(helper, view);
  }
}
