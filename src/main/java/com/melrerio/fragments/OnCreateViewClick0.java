/*
 * Click listener bound to a single fragment that forwards each clicked view to one of that
 * fragment's methods and keeps no state besides the fragment.
 */
package com.melrerio.fragments;

import android.view.View;

/* Lambda */ final class OnCreateViewClick0 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private OnCreateViewClick0(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new OnCreateViewClick0(fragment);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    // Each call returns a new listener, so two listeners for the same fragment are distinct
    // objects.
    return new OnCreateViewClick0(fragment);
  }

  @Override
  public void onClick(View view) {
    fragment._lambda$onCreateView$0(view);
  }
}
