/*
 * Binds a HelloVH holder to the views of one row. The constructor looks up each required view
 * inside source, stores four of them in the holder's fields, and attaches click listeners to four
 * views that forward to the holder's click methods. It keeps its own reference to each clickable
 * view so unbind can detach those listeners later. unbind must run at most once: it clears the
 * holder's fields and listeners, then nulls target, so a second call throws IllegalStateException.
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

import com.melrerio.mobile.R;

/**
 * T may be HelloVH or a subclass of it; target is the holder whose fields are filled and whose
 * click methods are called.
 */
public class HelloRecyclerAdapter$HelloVH_ViewBinding<T extends HelloRecyclerAdapter.HelloVH> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this listener; the videoCall and voiceCall views have no holder
   * field, so these references are the only handles to them.
   */
  private View liveStreamView;

  private View securityCamView;

  private View videoCallView;

  private View voiceCallView;

  @UiThread
  public HelloRecyclerAdapter$HelloVH_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception thrown when R.id.deviceName is missing
    // from source or has the wrong type.
    target.tvdeviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'tvdeviceName'", TextView.class);
    target.connectionStatus = Utils.findRequiredViewAsType(source, R.id.connectionStatus, "field 'connectionStatus'", ImageView.class);
    // One lookup serves both the field and the click handler, so the listener is attached to the
    // same view instance that is stored in liveStream.
    view = Utils.findRequiredView(source, R.id.liveStream, "field 'liveStream' and method 'onLiveStreamClicked'");
    target.liveStream = Utils.castView(view, R.id.liveStream, "field 'liveStream'", ImageView.class);
    liveStreamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler receives the clicked view; the other three call no-argument methods on
        // the holder.
        target.onLiveStreamClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.securityCamera, "field 'securityCamera' and method 'onSecurityCamModeClicked'");
    target.securityCamera = Utils.castView(view, R.id.securityCamera, "field 'securityCamera'", ImageView.class);
    securityCamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSecurityCamModeClicked();
      }
    });
    // videoCall is bound for its click method only, so no holder field is set here.
    view = Utils.findRequiredView(source, R.id.videoCall, "method 'onVideoCallClicked'");
    videoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.voiceCall, "method 'onVoiceCallClicked'");
    voiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceCallClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvdeviceName = null;
    target.connectionStatus = null;
    target.liveStream = null;
    target.securityCamera = null;

    // Removing the listeners drops the anonymous classes that capture target, so the row views no
    // longer reach the holder.
    liveStreamView.setOnClickListener(null);
    liveStreamView = null;
    securityCamView.setOnClickListener(null);
    securityCamView = null;
    videoCallView.setOnClickListener(null);
    videoCallView = null;
    voiceCallView.setOnClickListener(null);
    voiceCallView = null;

    // Cleared last, so the null check at the top catches a repeated unbind.
    this.target = null;
  }
}
