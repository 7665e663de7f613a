/*
 * Click listener that holds only a fragment and forwards every clicked view to one fixed method on
 * it, with no helper or button captured.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetActionsBcButtonsClick24 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private SetActionsBcButtonsClick24(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick24(fragment);
  }

  /**
   * Each call returns a fresh listener bound to the given fragment.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new SetActionsBcButtonsClick24(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$setActionsBcButtons$24(view);
  }
}
