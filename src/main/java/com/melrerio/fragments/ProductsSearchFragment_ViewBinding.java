/*
 * Binds the three annotated views of ProductsSearchFragment to the views with matching ids under
 * the given root, and nulls them again on unbind. The fragment keeps the returned Unbinder and
 * calls it in onDestroyView.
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

public class ProductsSearchFragment_ViewBinding<T extends ProductsSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ProductsSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup, so a missing id or a view of the wrong type fails here, naming the field.
    target.txtSearchText = Utils.findRequiredViewAsType(source, R.id.txtSearchText, "field 'txtSearchText'", TextView.class);
    target.searchListLV = Utils.findRequiredViewAsType(source, R.id.searchListLV, "field 'searchListLV'", ListView.class);
    target.progressBarTagsList = Utils.findRequiredViewAsType(source, R.id.progressBarTagsList, "field 'progressBarTagsList'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind on the same binding throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.txtSearchText = null;
    target.searchListLV = null;
    target.progressBarTagsList = null;

    this.target = null;
  }
}
