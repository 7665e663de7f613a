/*
 * Connects a BlogViewHolder to its row views through ButterKnife. The constructor finds the cover,
 * title, content, date and star views and assigns them to the holder's fields, then sends star
 * clicks to onStarClicked through a debouncing listener. unbind clears the fields and the
 * listener. A second call to unbind throws. Subclass bindings run this constructor first and call
 * this unbind from theirs.
 */
package com.melrerio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;

public class BlogsRecyclerAdapter$BlogViewHolder_ViewBinding<T extends BlogsRecyclerAdapter.BlogViewHolder> implements Unbinder {
  protected T target;

  private View view2131690157;

  @UiThread
  public BlogsRecyclerAdapter$BlogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the row or the view has another
    // type, so the layout must contain every id bound here.
    target.coverPhoto = Utils.findRequiredViewAsType(source, R.id.blogPhoto, "field 'coverPhoto'", SimpleDraweeView.class);
    target.blogTitle = Utils.findRequiredViewAsType(source, R.id.blogTitle, "field 'blogTitle'", TextView.class);
    target.blogContent = Utils.findRequiredViewAsType(source, R.id.blogContent, "field 'blogContent'", TextView.class);
    target.blogDatePosted = Utils.findRequiredViewAsType(source, R.id.blogDatePosted, "field 'blogDatePosted'", TextView.class);
    view = Utils.findRequiredView(source, R.id.starImage, "field 'starImage' and method 'onStarClicked'");
    target.starImage = Utils.castView(view, R.id.starImage, "field 'starImage'", ImageView.class);
    // Kept so that unbind can detach the click listener from the same view.
    view2131690157 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStarClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverPhoto = null;
    target.blogTitle = null;
    target.blogContent = null;
    target.blogDatePosted = null;
    target.starImage = null;

    view2131690157.setOnClickListener(null);
    view2131690157 = null;

    this.target = null;
  }
}
