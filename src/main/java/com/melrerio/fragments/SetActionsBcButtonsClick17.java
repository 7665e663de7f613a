/*
 * Click listener bound to one fragment that passes each clicked view to a single fragment method;
 * unlike the neighbouring listeners, it captures no helper or button.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick17 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private SetActionsBcButtonsClick17(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick17(fragment);
  }

  /**
   * Every call yields a new listener tied to the given fragment.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick17(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$setActionsBcButtons$17(view);
  }
}
