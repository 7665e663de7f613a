/*
 * Extends the base blog-row binding for explore rows. After the base constructor binds the shared
 * views, this one binds the author photo, name and work position. It routes debounced clicks on
 * the user container to onUserClicked and on the blog card to onBlogCardClicked.
 */
package com.melrerio.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;

public class BlogsRecyclerAdapter$ExploreBlogsViewHolder_ViewBinding<T extends BlogsRecyclerAdapter.ExploreBlogsViewHolder> extends BlogsRecyclerAdapter$BlogViewHolder_ViewBinding<T> {
  private View view2131690150;

  private View view2131690152;

  @UiThread
  public BlogsRecyclerAdapter$ExploreBlogsViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    target.userPhoto = Utils.findRequiredViewAsType(source, R.id.userPhoto, "field 'userPhoto'", SimpleDraweeView.class);
    target.txtUserFullName = Utils.findRequiredViewAsType(source, R.id.txtUser, "field 'txtUserFullName'", TextView.class);
    target.txtWorkPosition = Utils.findRequiredViewAsType(source, R.id.txtWorkPosition, "field 'txtWorkPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.userContainer, "method 'onUserClicked'");
    view2131690150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClicked();
      }
    });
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
    // Read before super.unbind, which sets this.target to null; after that call, this local copy
    // is the only way left to clear this subclass's fields.
    T target = this.target;

    super.unbind();

    target.userPhoto = null;
    target.txtUserFullName = null;
    target.txtWorkPosition = null;

    // Listeners are detached after the base unbind has already cleared the shared fields and the
    // star listener.
    view2131690150.setOnClickListener(null);
    view2131690150 = null;
    view2131690152.setOnClickListener(null);
    view2131690152 = null;
  }
}
