/*
 * Adds a debounced click on the blog card that calls the holder's onBlogCardClicked. unbind lets
 * the base clear the shared fields first, then detaches this listener.
 */
package com.melrerio.adapters;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melrerio.mobile.R;

public class BlogsRecyclerAdapter$StandardBlogViewHolder_ViewBinding<T extends BlogsRecyclerAdapter.StandardBlogViewHolder> extends BlogsRecyclerAdapter$BlogViewHolder_ViewBinding<T> {
  private View view2131690152;

  @UiThread
  public BlogsRecyclerAdapter$StandardBlogViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.blogCard, "method 'onBlogCardClicked'");
    view2131690152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlogCardClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // No saved target is needed here, because only this class's own view field is cleared.
    super.unbind();

    view2131690152.setOnClickListener(null);
    view2131690152 = null;
  }
}
