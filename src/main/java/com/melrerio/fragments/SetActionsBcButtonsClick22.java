/*
 * Click listener capturing a fragment, a BusinessCardHelper and a Button, and passing the helper,
 * the button and the clicked view, in that order, to one fragment method each time it is clicked.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.Button;

import com.melrerio.utils.BusinessCardHelper;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick22 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private final BusinessCardHelper helper;

  /**
   * The button is fixed when the listener is created and is delivered separately from the clicked
   * view.
   */
  private final Button button;

  private SetActionsBcButtonsClick22(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    this.fragment = fragment;
    this.helper = helper;
    this.button = button;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment,
      BusinessCardHelper helper, Button button) {
    return new SetActionsBcButtonsClick22(fragment, helper, button);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment, BusinessCardHelper helper,
      Button button) {
    return new SetActionsBcButtonsClick22(fragment, helper, button);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The same helper and button go out on every click, because both fields are final.
    fragment._lambda$setActionsBcButtons$22(helper, button, view);
  }
}
