/*
 * Click listener that holds a fragment, a BusinessCardHelper and a Button, and forwards the
 * helper, the button and the clicked view, in that order, to one fragment method on each click.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.Button;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick18 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private final BusinessCardHelper helper;

  /**
   * The button is fixed at construction and passed alongside the clicked view, so the fragment
   * method receives both.
   */
  private final Button button;

  private SetActionsBcButtonsClick18(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    this.fragment = fragment;
    this.helper = helper;
    this.button = button;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment,
      BusinessCardHelper helper, Button button) {
    return new SetActionsBcButtonsClick18(fragment, helper, button);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    return new SetActionsBcButtonsClick18(fragment, helper, button);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The helper and the button never change between clicks, since both fields are final.
    fragment._lambda$setActionsBcButtons$18(helper, button, view);
  }
}
