/*
 * Connects the job row views to the fields of an ExploreJobsListAdapter.ViewHolder and sends
 * clicks to it. The constructor looks up each required view in the given row and assigns it to the
 * holder. It attaches debounced click listeners to the apply button and to the card, and both
 * listeners call goToJobDescription. It keeps those two views itself so unbind can later detach
 * their listeners. unbind nulls every holder field and can run only once.
 */
package com.melrerio.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melrerio.mobile.R;
import com.melrerio.widgets.CflWidget;

public class ExploreJobsListAdapter$ViewHolder_ViewBinding<T extends ExploreJobsListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * The apply button is kept here so that unbind can remove its click listener after the holder
   * field is cleared.
   */
  private View view2131690256;

  /**
   * The card view is kept only here, because the holder has no field for it, and unbind needs it
   * to remove its listener.
   */
  private View view2131690246;

  @UiThread
  public ExploreJobsListAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.jobName = Utils.findRequiredViewAsType(source, R.id.jobName, "field 'jobName'", TextView.class);
    target.jobPosterPhoto = Utils.findRequiredViewAsType(source, R.id.jobPosterPhoto, "field 'jobPosterPhoto'", SimpleDraweeView.class);
    target.jobDescription = Utils.findRequiredViewAsType(source, R.id.jobDescription, "field 'jobDescription'", TextView.class);
    target.jobOwner = Utils.findRequiredViewAsType(source, R.id.jobOwner, "field 'jobOwner'", TextView.class);
    target.jobDate = Utils.findRequiredViewAsType(source, R.id.jobDate, "field 'jobDate'", TextView.class);
    target.companyImage = Utils.findRequiredViewAsType(source, R.id.companyImage, "field 'companyImage'", ImageView.class);
    target.jobCfl = Utils.findRequiredViewAsType(source, R.id.jobCfl, "field 'jobCfl'", CflWidget.class);
    target.clockImage = Utils.findRequiredViewAsType(source, R.id.clockImage, "field 'clockImage'", ImageView.class);
    // A single lookup serves both the btnApply field and the click listener, so the field and the
    // listener always refer to the same view.
    view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'goToJobDescription'");
    target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", Button.class);
    view2131690256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToJobDescription();
      }
    });
    // The card is looked up only to receive a listener, so a click anywhere on the card does the
    // same as the apply button.
    view = Utils.findRequiredView(source, R.id.cardView, "method 'goToJobDescription'");
    view2131690246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToJobDescription();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.jobName = null;
    target.jobPosterPhoto = null;
    target.jobDescription = null;
    target.jobOwner = null;
    target.jobDate = null;
    target.companyImage = null;
    target.jobCfl = null;
    target.clockImage = null;
    target.btnApply = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // a holder that is being released.
    view2131690256.setOnClickListener(null);
    view2131690256 = null;
    view2131690246.setOnClickListener(null);
    view2131690246 = null;

    this.target = null;
  }
}
