/*
 * Click listener that keeps one fragment and, on each click, delivers the clicked view to a single
 * method of that fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class OnCreateViewClick2 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private OnCreateViewClick2(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new OnCreateViewClick2(fragment);
  }

  /**
   * The fragment passed here is captured once and cannot be replaced afterwards, since the field
   * is final.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new OnCreateViewClick2(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$onCreateView$2(view);
  }
}
