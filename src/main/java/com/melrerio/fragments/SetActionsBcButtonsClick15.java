/*
 * Click listener that captures a fragment, a BusinessCardHelper and a Button, and on each click
 * passes the helper, the button and the clicked view, in that order, to one fragment method.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.Button;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick15 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private final BusinessCardHelper helper;

  /**
   * The button is captured at construction and passed separately from the clicked view, which the
   * fragment method also receives.
   */
  private final Button button;

  private SetActionsBcButtonsClick15(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    this.fragment = fragment;
    this.helper = helper;
    this.button = button;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment,
      BusinessCardHelper helper, Button button) {
    return new SetActionsBcButtonsClick15(fragment, helper, button);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    return new SetActionsBcButtonsClick15(fragment, helper, button);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // Both the helper and the button are the same objects on every click, because all three fields
    // are final.
    fragment._lambda$setActionsBcButtons$15(helper, button, view);
  }
}
