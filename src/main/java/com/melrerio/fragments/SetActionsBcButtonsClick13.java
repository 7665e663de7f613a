/*
 * Click listener that keeps a fragment and a BusinessCardHelper and, when clicked, hands the
 * helper and the clicked view to one fixed method on the fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick13 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  /**
   * The helper is final and set once, so each click from this listener works with the same helper
   * instance.
   */
  private final BusinessCardHelper helper;

  private SetActionsBcButtonsClick13(WallPointedFragment fragment, BusinessCardHelper helper) {
    this.fragment = fragment;
    this.helper = helper;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick13(fragment, helper);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper) {
    return new SetActionsBcButtonsClick13(fragment, helper);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The arguments go out as helper first, then view.
    fragment._lambda$setActionsBcButtons$13(helper, view);
  }
}
