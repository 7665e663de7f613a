/*
 * Binds the fragment's annotated view fields and click handlers to views in its inflated layout,
 * and later clears them. The constructor looks up each required view by id, stores it on the
 * target, and attaches debouncing click listeners on the three sort buttons that call the matching
 * handler methods. unbind nulls those fields, detaches the listeners and drops the target, so it
 * can succeed only once.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

public class ExploreBlogsFragment_ViewBinding<T extends ExploreBlogsFragment> implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; unbind uses it as the guard against a second
   * call.
   */
  protected T target;

  /**
   * The three button views are kept here so unbind can remove their listeners, since the target
   * has no fields for them.
   */
  private View view2131690220;

  private View view2131690221;

  private View view2131690222;

  @UiThread
  public ExploreBlogsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeToRefresh = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field 'swipeToRefresh'", SwipeRefreshLayout.class);
    target.floatingActionMenu = Utils.findRequiredViewAsType(source, R.id.floatingActionMenu, "field 'floatingActionMenu'", FloatingActionMenu.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", GifImageView.class);
    target.verticalLine = Utils.findRequiredView(source, R.id.verticalLine, "field 'verticalLine'");
    view = Utils.findRequiredView(source, R.id.recentsFAB, "method 'onRecentsFabClicked'");
    view2131690220 = view;
    // The debouncing listener ignores a click that follows another handled click too closely, so a
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecentsFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.trendingFAB, "method 'onTrendingFabClicked'");
    view2131690221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrendingFabClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.savedFAB, "method 'onSavedFabClicked'");
    view2131690222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSavedFabClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.swipeToRefresh = null;
    target.floatingActionMenu = null;
    target.progressBar = null;
    target.verticalLine = null;

    // Removing the listeners stops them from calling back into a fragment whose views are gone.
    view2131690220.setOnClickListener(null);
    view2131690220 = null;
    view2131690221.setOnClickListener(null);
    view2131690221 = null;
    view2131690222.setOnClickListener(null);
    view2131690222 = null;

    this.target = null;
  }
}
