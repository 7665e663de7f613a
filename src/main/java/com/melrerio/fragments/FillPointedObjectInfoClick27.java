/*
 * Click listener that holds one layout and hands it, together with the clicked view, to a static
 * method on the fragment class.
 */
package com.melrerio.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import java.lang.invoke.LambdaForm$Hidden;

/* Lambda */ final class FillPointedObjectInfoClick27 implements View.OnClickListener {

  private final RelativeLayout layout;

  private FillPointedObjectInfoClick27(RelativeLayout layout) {
    this.layout = layout;
  }

  private static View.OnClickListener newInstance(RelativeLayout layout) {
    return new FillPointedObjectInfoClick27(layout);
  }

  public static View.OnClickListener lambdaFactory$(RelativeLayout layout) {
    return new FillPointedObjectInfoClick27(layout);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    // The call is static, so this listener never captures or needs a fragment instance.
    WallPointedFragment._lambda$fillPointedObjectInfo$27(layout, view);
  }
}
