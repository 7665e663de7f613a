/*
 * Runnable that, each time it runs, calls one no-argument method on the fragment it was built
 * with; it takes no input and returns nothing.
 */
package com.melrerio.fragments;

/* Lambda */ final class LambdaNull4Runnable implements Runnable {

  private final WallPointedFragment fragment;

  private LambdaNull4Runnable(WallPointedFragment fragment) {
    this.fragment = fragment;
  }

  private static Runnable newInstance(WallPointedFragment fragment) {
    return new LambdaNull4Runnable(fragment);
  }

  public static Runnable lambdaFactory$(WallPointedFragment fragment) {
    return new LambdaNull4Runnable(fragment);
  }

  @Override
  public void run() {
    fragment._lambda$null$4();
  }
}
