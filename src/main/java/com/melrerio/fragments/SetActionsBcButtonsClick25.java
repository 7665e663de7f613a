/*
 * Click listener bound to a single fragment that passes each clicked view to one of its methods,
 * carrying no other captured values.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick25 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private SetActionsBcButtonsClick25(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick25(fragment);
  }

  /**
   * A new listener is created per call, so each view gets its own instance.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick25(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$setActionsBcButtons$25(view);
  }
}
