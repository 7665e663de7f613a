/*
 * Click listener that forwards each click to one instance method of the fragment, passing two
 * layouts fixed when the listener was built and then the clicked view; it keeps no other state.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class FillPointedObjectInfoClick26 implements View.OnClickListener {

  /**
   * The fragment receives every forwarded click, and holding it keeps the fragment reachable for
   * as long as the listener stays attached.
   */
  private final WallPointedFragment fragment;

  private final RelativeLayout firstLayout;

  private final RelativeLayout secondLayout;

  private FillPointedObjectInfoClick26(WallPointedFragment fragment,
      RelativeLayout firstLayout, RelativeLayout secondLayout) {
    this.fragment = fragment;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }

  private static View.OnClickListener newInstance(WallPointedFragment fragment,
      RelativeLayout firstLayout, RelativeLayout secondLayout) {
    return new FillPointedObjectInfoClick26(fragment, firstLayout, secondLayout);
  }

  public static View.OnClickListener lambdaFactory$(WallPointedFragment fragment,
      RelativeLayout firstLayout, RelativeLayout secondLayout) {
    return new FillPointedObjectInfoClick26(fragment, firstLayout, secondLayout);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The layouts go out in the order given to the factory, so swapping the factory arguments
    // swaps them here.
    fragment._lambda$fillPointedObjectInfo$26(firstLayout, secondLayout, view);
  }
}
