/*
 * Click listener holding just a fragment reference and routing every click, with its view, to one
 * method of that fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class SetPostButtonsClick11 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private SetPostButtonsClick11(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new SetPostButtonsClick11(fragment);
  }

  /**
   * Every call returns a distinct listener tied permanently to the fragment given.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new SetPostButtonsClick11(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$setPostButtons$11(view);
  }
}
