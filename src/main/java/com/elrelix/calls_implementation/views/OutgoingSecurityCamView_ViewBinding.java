/*
 * Connects an OutgoingSecurityCamView to views found in a source view. It fills the target's
 * annotated fields and installs listeners that forward check and click events to the target's
 * handler methods. The three views that carry listeners are kept in their own fields so that
 * unbind can detach those listeners after it nulls the target's fields. The microphone view gets a
 * click listener but no field on the target.
 */
package com.elrelix.calls_implementation.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrelix.custom_views.CustomDigitalClock;
import com.elrelix.custom_views.CustomDigitalDate;
import com.elrelix.solaboratechat.R;

import org.webrtc.SurfaceViewRenderer;

public class OutgoingSecurityCamView_ViewBinding<T extends OutgoingSecurityCamView> implements Unbinder {
  /**
   * Set to null by unbind, and this null is what marks the bindings as already cleared.
   */
  protected T target;

  private View checkBoxView;

  private View minimizeView;

  private View microphoneView;

  @UiThread
  public OutgoingSecurityCamView_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has the wrong type, and puts
    // the quoted description in the error message.
    target.remoteRender = Utils.findRequiredViewAsType(source, R.id.remote_video_view, "field 'remoteRender'", SurfaceViewRenderer.class);
    target.remoteRenderLayout = Utils.findRequiredViewAsType(source, R.id.remote_video_layout, "field 'remoteRenderLayout'", PercentFrameLayout.class);
    target.screenSecurityRoomTime = Utils.findRequiredViewAsType(source, R.id.screenSecurityRoomTime, "field 'screenSecurityRoomTime'", CustomDigitalClock.class);
    target.screenSecurityRoomCalendar = Utils.findRequiredViewAsType(source, R.id.screenSecurityRoomCalendar, "field 'screenSecurityRoomCalendar'", CustomDigitalDate.class);
    View view;
    // The check box is looked up once as a plain View, so the same reference serves the typed
    // field, the stored listener view and the listener setup.
    view = Utils.findRequiredView(source, R.id.screenSecurityCheckBox, "field 'screenSecurityCheckBox' and method 'onCheckedChanged'");
    target.screenSecurityCheckBox = Utils.castView(view, R.id.screenSecurityCheckBox, "field 'screenSecurityCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(
        CompoundButton p0,
        boolean p1
      ) {
        target.onCheckedChanged(p0, p1);
      }
    });
    target.screenSecurityRoomMovement = Utils.findRequiredViewAsType(source, R.id.screenSecurityRoomMovement, "field 'screenSecurityRoomMovement'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.screenSecurityMinimize, "field 'screenSecurityMinimize' and method 'onMinimizeScreenClicked'");
    target.screenSecurityMinimize = Utils.castView(view, R.id.screenSecurityMinimize, "field 'screenSecurityMinimize'", ImageButton.class);
    minimizeView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks before calling
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMinimizeScreenClicked();
      }
    });
    // screenSecurityMicrophone has no field on the target, only the onMicrophoneClicked handler,
    // so the view is kept here alone.
    view = Utils.findRequiredView(source, R.id.screenSecurityMicrophone, "method 'onMicrophoneClicked'");
    microphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicrophoneClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.remoteRender = null;
    target.remoteRenderLayout = null;
    target.screenSecurityRoomTime = null;
    target.screenSecurityRoomCalendar = null;
    target.screenSecurityCheckBox = null;
    target.screenSecurityRoomMovement = null;
    target.screenSecurityMinimize = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;

    minimizeView.setOnClickListener(null);
    minimizeView = null;

    microphoneView.setOnClickListener(null);
    microphoneView = null;


    this.target = null;
  }
}
