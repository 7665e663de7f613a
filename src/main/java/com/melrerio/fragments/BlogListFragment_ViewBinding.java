/*
 * Finds five required views in the fragment's layout: a GIF progress image, the swipe-to-refresh
 * container, the recycler view, a vertical line and the empty text. It writes them into the
 * fragment's fields, and a missing id makes the constructor throw with the quoted field name in
 * the message. Unbind nulls all five and forgets the target, so afterwards the fragment keeps none
 * of them.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds the blog list's views into the fragment's fields and clears them again in unbind.
 */
public class BlogListFragment_ViewBinding<T extends BlogListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BlogListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", GifImageView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // verticalLine and txtEmpty are looked up without a type check, so their fields hold a plain
    // View.
    target.verticalLine = Utils.findRequiredView(source, R.id.verticalLine, "field 'verticalLine'");
    target.txtEmpty = Utils.findRequiredView(source, R.id.txtEmpty, "field 'txtEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind set target to null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBar = null;
    target.swipeToRefresh = null;
    target.recyclerView = null;
    target.verticalLine = null;
    target.txtEmpty = null;

    this.target = null;
  }
}
