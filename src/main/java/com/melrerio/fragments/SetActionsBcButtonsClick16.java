/*
 * Click listener that stores a fragment and a BusinessCardHelper and, when clicked, gives the
 * helper and the clicked view to one method of the fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick16 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is set once in the constructor, so every click from this listener shares the same
   * helper.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick16(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick16(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick16(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The helper precedes the view in the forwarded call.
    fragment._lambda$setActionsBcButtons$16(helper, view);
  }
}
