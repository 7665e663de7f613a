/*
 * Click listener that hands each clicked view to one instance method of the fragment it was built
 * with; that fragment is its only state.
 */
package com.melrerio.fragments;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class FillPointedObjectInfoClick28 implements View.OnClickListener {

  private final WallPointedFragment fragment;

  private FillPointedObjectInfoClick28(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment) {
    return new FillPointedObjectInfoClick28(fragment);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment) {
    return new FillPointedObjectInfoClick28(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // Nothing is checked first, so a null fragment given to the factory makes every click throw
    // NullPointerException.
    fragment._lambda$fillPointedObjectInfo$28(view);
  }
}
