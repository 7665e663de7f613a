/*
 * Connects SearchActivity's tab layout, search field and view pager to views under the given root,
 * and wires the clear-search button to the activity's clearSearch. The click goes through
 * ButterKnife's debouncing listener, so rapid repeated taps do not each trigger a clear. unbind
 * nulls the three fields and removes the click listener, and it can run only once.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

/**
 * Binds the search screen's tabs, query field and pager, and the clear button's click.
 */
public class SearchActivity_ViewBinding<T extends SearchActivity> implements Unbinder {
  protected T target;

  /**
   * Only the button's click is bound, not a field, so the view is kept here to detach its listener
   * in unbind.
   */
  private View btnClearSearchView;

  @UiThread
  public SearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", EditText.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btnClearSearch, "method 'clearSearch'");
    btnClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.txtSearch = null;
    target.viewPager = null;

    btnClearSearchView.setOnClickListener(null);
    btnClearSearchView = null;

    this.target = null;
  }
}
