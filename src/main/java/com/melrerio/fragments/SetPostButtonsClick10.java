/*
 * Click listener that keeps one fragment and, on each click, passes the clicked view to a fixed
 * method of that fragment; it has no other state.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetPostButtonsClick10 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private SetPostButtonsClick10(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new SetPostButtonsClick10(fragment);
  }

  /**
   * Each call builds a separate listener whose fragment reference cannot change afterwards.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new SetPostButtonsClick10(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$setPostButtons$10(view);
  }
}
