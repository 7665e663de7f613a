/*
 * Connects an OutgoingLiveStreamView to its inflated layout. The constructor fills the renderer,
 * profile, description, visibility and start-button fields and wires three views to the view's
 * click methods; unbind clears the fields, detaches those listeners and can run only once. The
 * click wiring made here is what routes taps to the view's handlers, which then forward them to
 * its Actions callback when one is set.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.solaboratechat.R;

import org.webrtc.SurfaceViewRenderer;

public class OutgoingLiveStreamView_ViewBinding<T extends OutgoingLiveStreamView> implements Unbinder {
  protected T target;

  /**
   * These three fields exist only so unbind can remove their listeners; the close button has no
   * field on the target.
   */
  private View tvVisibilityLiveStreamView;

  private View btnStartLiveBroadcastingView;

  private View ibCloseLiveStreamView;

  @UiThread
  public OutgoingLiveStreamView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.remoteRender = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'remoteRender'", SurfaceViewRenderer.class);
    target.remoteRenderLayout = Utils.findRequiredViewAsType(source, R.id.remote_video_layout, "field 'remoteRenderLayout'", PercentFrameLayout.class);
    target.imgProfileLiveStream = Utils.findRequiredViewAsType(source, R.id.imgProfileLiveStream, "field 'imgProfileLiveStream'", SimpleDraweeView.class);
    target.tvProfileNameLiveStream = Utils.findRequiredViewAsType(source, R.id.tvProfileNameLiveStream, "field 'tvProfileNameLiveStream'", TextView.class);
    target.tvAddDescriptionLiveStream = Utils.findRequiredViewAsType(source, R.id.tvAddDescriptionLiveStream, "field 'tvAddDescriptionLiveStream'", EditText.class);
    // The visibility label is both a bound field and a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.tvVisibilityLiveStream, "field 'tvVisibilityLiveStream' and method 'onVisibilityLivestreamClicked'");
    target.tvVisibilityLiveStream = Utils.castView(view, R.id.tvVisibilityLiveStream, "field 'tvVisibilityLiveStream'", TextView.class);
    tvVisibilityLiveStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisibilityLivestreamClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStartLiveBroadcasting, "field 'btnStartLiveBroadcasting' and method 'onStartLivestreamClicked'");
    target.btnStartLiveBroadcasting = Utils.castView(view, R.id.btnStartLiveBroadcasting, "field 'btnStartLiveBroadcasting'", Button.class);
    btnStartLiveBroadcastingView = view;
    // Debounced, so a rapid double tap on start produces one onStartLivestreamClicked and one set
    // of start params.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartLivestreamClicked();
      }
    });
    // Only a click method is bound for the close button, so nothing is stored on the target.
    view = Utils.findRequiredView(source, R.id.ibCloseLiveStream, "method 'onCloseLivestreamClicked'");
    ibCloseLiveStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseLivestreamClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running on cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.remoteRender = null;
    target.remoteRenderLayout = null;
    target.imgProfileLiveStream = null;
    target.tvProfileNameLiveStream = null;
    target.tvAddDescriptionLiveStream = null;
    target.tvVisibilityLiveStream = null;
    target.btnStartLiveBroadcasting = null;

    // Each listener captures target, so it is detached before the view reference is dropped.
    tvVisibilityLiveStreamView.setOnClickListener(null);
    tvVisibilityLiveStreamView = null;
    btnStartLiveBroadcastingView.setOnClickListener(null);
    btnStartLiveBroadcastingView = null;
    ibCloseLiveStreamView.setOnClickListener(null);
    ibCloseLiveStreamView = null;

    // Set last so later calls hit the guard above.
    this.target = null;
  }
}
