/*
 * Click listener holding only a fragment reference and routing every click, with its view, to one
 * fixed method on that fragment.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class OnCreateViewClick3 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private OnCreateViewClick3(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new OnCreateViewClick3(fragment);
  }

  /**
   * Every call creates a separate listener, so a listener set on one view is not shared with
   * another.
   */
  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new OnCreateViewClick3(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    fragment._lambda$onCreateView$3(view);
  }
}
