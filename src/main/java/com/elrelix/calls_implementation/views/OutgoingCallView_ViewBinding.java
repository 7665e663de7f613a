/*
 * Connects an OutgoingCallView to the views of its inflated layout. The constructor looks up each
 * required child by id, stores it in the view's fields and wires six buttons to the view's click
 * handlers; unbind undoes all of it. Each lookup passes a description naming the field or method,
 * and ButterKnife uses that text in the exception when a view is missing or has the wrong type.
 * Buttons with listeners are also kept in private fields here so unbind can detach them, and
 * unbind may succeed only once per instance.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrelix.solaboratechat.R;

import org.webrtc.SurfaceViewRenderer;

public class OutgoingCallView_ViewBinding<T extends OutgoingCallView> implements Unbinder {
  /**
   * The view being bound; unbind sets it to null, and that null is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View ibSwitchCameraView;

  private View ibToggleMicView;

  private View ibToggleSpeakerView;

  private View ibToggleCameraView;

  /**
   * The end-call and chat buttons have no field on the target, so this field and ibChatView are
   * the only references to them that unbind can reach.
   */
  private View ibEndCallView;

  private View ibChatView;

  @UiThread
  public OutgoingCallView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step, throwing IllegalStateException with the
    // quoted description if the id is absent or the type does not match.
    target.remoteRender = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'remoteRender'", SurfaceViewRenderer.class);
    target.remoteRenderLayout = Utils.findRequiredViewAsType(source, R.id.remote_video_layout, "field 'remoteRenderLayout'", PercentFrameLayout.class);
    target.localRender = Utils.findRequiredViewAsType(source, R.id.local_video_view, "field 'localRender'", SurfaceViewRenderer.class);
    target.localRenderLayout = Utils.findRequiredViewAsType(source, R.id.local_video_layout, "field 'localRenderLayout'", PercentFrameLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtCallStatusTime = Utils.findRequiredViewAsType(source, R.id.txtCallStatusTime, "field 'txtCallStatusTime'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_users, "field 'recyclerView'", RecyclerView.class);
    // Looked up untyped first because the same view is needed both as a typed field on the target
    // and as the holder of the click listener.
    view = Utils.findRequiredView(source, R.id.ibSwitchCamera, "field 'ibSwitchCamera' and method 'onSwitchCameraClicked'");
    target.ibSwitchCamera = Utils.castView(view, R.id.ibSwitchCamera, "field 'ibSwitchCamera'", ImageButton.class);
    ibSwitchCameraView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been re-enabled, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibToggleMic, "field 'ibToggleMic' and method 'onMicrophoneClicked'");
    target.ibToggleMic = Utils.castView(view, R.id.ibToggleMic, "field 'ibToggleMic'", ImageButton.class);
    ibToggleMicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicrophoneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibToggleSpeaker, "field 'ibToggleSpeaker' and method 'onSpeakerClicked'");
    target.ibToggleSpeaker = Utils.castView(view, R.id.ibToggleSpeaker, "field 'ibToggleSpeaker'", ImageButton.class);
    ibToggleSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeakerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibToggleCamera, "field 'ibToggleCamera' and method 'onCameraClicked'");
    target.ibToggleCamera = Utils.castView(view, R.id.ibToggleCamera, "field 'ibToggleCamera'", ImageButton.class);
    ibToggleCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCameraClicked();
      }
    });
    target.llControlsLayout = Utils.findRequiredViewAsType(source, R.id.controllerLayout, "field 'llControlsLayout'", LinearLayout.class);
    target.tvConnectionLost = Utils.findRequiredViewAsType(source, R.id.tvConnectionLost, "field 'tvConnectionLost'", TextView.class);
    target.ivConnectionDots = Utils.findRequiredViewAsType(source, R.id.connection_dots, "field 'ivConnectionDots'", ImageView.class);
    // Only a method is bound here, so there is no castView and nothing is written to the target.
    view = Utils.findRequiredView(source, R.id.ibEndCall, "method 'onEndCallClicked'");
    ibEndCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibChat, "method 'onChatClicked'");
    ibChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatClicked();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this, or the target keeps its view references and
   * listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws rather than dereferencing the cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields stops it from holding the child views after unbinding.
    target.remoteRender = null;
    target.remoteRenderLayout = null;
    target.localRender = null;
    target.localRenderLayout = null;
    target.txtTitle = null;
    target.txtCallStatusTime = null;
    target.recyclerView = null;
    target.ibSwitchCamera = null;
    target.ibToggleMic = null;
    target.ibToggleSpeaker = null;
    target.ibToggleCamera = null;
    target.llControlsLayout = null;
    target.tvConnectionLost = null;
    target.ivConnectionDots = null;

    // Each anonymous listener captures target, so it is removed from its view before the view
    // reference is dropped.
    ibSwitchCameraView.setOnClickListener(null);
    ibSwitchCameraView = null;
    ibToggleMicView.setOnClickListener(null);
    ibToggleMicView = null;
    ibToggleSpeakerView.setOnClickListener(null);
    ibToggleSpeakerView = null;
    ibToggleCameraView.setOnClickListener(null);
    ibToggleCameraView = null;
    ibEndCallView.setOnClickListener(null);
    ibEndCallView = null;
    ibChatView.setOnClickListener(null);
    ibChatView = null;

    // Cleared last, after every use of the local copy, so the guard above fails on any later call.
    this.target = null;
  }
}
