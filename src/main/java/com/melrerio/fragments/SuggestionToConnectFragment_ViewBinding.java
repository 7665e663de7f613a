/*
 * Puts the required recycler view and the GIF progress image from the fragment's layout into its
 * fields, each checked against its declared type. The fragment is held as target until unbind
 * nulls both fields and the target itself.
 */
package com.melrerio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Binds the suggestion list and its progress image; this is the Unbinder onDestroyView calls.
 */
public class SuggestionToConnectFragment_ViewBinding<T extends SuggestionToConnectFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SuggestionToConnectFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressWindowBar = Utils.findRequiredViewAsType(source, R.id.progressWindowBar, "field 'progressWindowBar'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbind works once; a second call finds target null and throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.progressWindowBar = null;

    this.target = null;
  }
}
