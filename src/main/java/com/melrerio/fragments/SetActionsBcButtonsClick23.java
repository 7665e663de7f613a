/*
 * Click listener that keeps a fragment, a BusinessCardHelper and a Button, and on each click
 * forwards the helper, the button and the clicked view, in that order, to a single fragment
 * method.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.Button;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick23 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private final BusinessCardHelper helper;

  /**
   * The button is captured at construction and handed over in addition to the clicked view.
   */
  private final Button button;

  private SetActionsBcButtonsClick23(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    this.fragment = fragment;
    this.helper = helper;
    this.button = button;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment,
      BusinessCardHelper helper, Button button) {
    return new SetActionsBcButtonsClick23(fragment, helper, button);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    return new SetActionsBcButtonsClick23(fragment, helper, button);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The helper and the button stay constant across clicks, since neither can be reassigned.
    fragment._lambda$setActionsBcButtons$23(helper, button, view);
  }
}
