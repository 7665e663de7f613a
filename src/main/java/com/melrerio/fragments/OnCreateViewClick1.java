/*
 * Click listener bound to one fragment; on every click it passes the clicked view to a fixed
 * method of that fragment and does nothing else.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class OnCreateViewClick1 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private OnCreateViewClick1(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new OnCreateViewClick1(fragment);
  }

  /**
   * A new listener is built per call, with the fragment reference fixed for its lifetime.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new OnCreateViewClick1(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$onCreateView$1(view);
  }
}
