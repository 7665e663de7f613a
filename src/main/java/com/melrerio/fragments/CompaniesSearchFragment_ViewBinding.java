/*
 * Binds three views from a fragment's layout into its fields and later clears them. The
 * constructor looks up each view by id and fails if one is missing or has the wrong type. unbind
 * is meant to run once after that.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

public class CompaniesSearchFragment_ViewBinding<T extends CompaniesSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CompaniesSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.txtSearchText = Utils.findRequiredViewAsType(source, R.id.txtSearchText, "field 'txtSearchText'", TextView.class);
    target.searchListLV = Utils.findRequiredViewAsType(source, R.id.searchListLV, "field 'searchListLV'", ListView.class);
    target.progressBarTagsList = Utils.findRequiredViewAsType(source, R.id.progressBarTagsList, "field 'progressBarTagsList'", GifImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of quietly nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtSearchText = null;
    target.searchListLV = null;
    target.progressBarTagsList = null;

    this.target = null;
  }
}
