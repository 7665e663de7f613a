/*
 * Binds a call-member row holder to its layout. The constructor looks up each required child view
 * by id in the row and stores it in the matching holder field. For the picture and the three
 * buttons it also installs a click listener that forwards to a holder method. unbind undoes this
 * by nulling the holder fields, detaching those four listeners and dropping the target, so it may
 * run only once per binding.
 */
package com.elrelix.calls_implementation.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrelix.custom_views.MyHorizontalScrollView;
import com.elrelix.solaboratechat.R;

public class CallMembersRecyclerAdapter$ViewHolder_ViewBinding<T extends CallMembersRecyclerAdapter.ViewHolder> implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  protected T target;

  /**
   * Each of the four view fields below keeps a view that received a click listener, so unbind can
   * detach that listener later.
   */
  private View view2131558592;

  private View view2131558597;

  private View view2131558598;

  private View view2131558601;

  @UiThread
  public CallMembersRecyclerAdapter$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the given field and method when the id is absent
    // from the row, so a layout missing any of these views fails at holder creation rather than on
    // the first click.
    view = Utils.findRequiredView(source, R.id.userPicture, "field 'userPicture' and method 'onUserClicked'");
    // castView throws if the view found under this id is not an ImageView.
    target.userPicture = Utils.castView(view, R.id.userPicture, "field 'userPicture'", ImageView.class);
    view2131558592 = view;
    // The debouncing listener collapses rapid repeated taps so the holder method runs once for
    // them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClicked();
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPosition = Utils.findRequiredViewAsType(source, R.id.txtPosition, "field 'txtPosition'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_mute_audio, "field 'buttonMuteAudio' and method 'onMuteAudioClicked'");
    target.buttonMuteAudio = Utils.castView(view, R.id.button_mute_audio, "field 'buttonMuteAudio'", ImageButton.class);
    view2131558597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteAudioClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_mute_video, "field 'buttonMuteVideo' and method 'onMuteVideoClicked'");
    target.buttonMuteVideo = Utils.castView(view, R.id.button_mute_video, "field 'buttonMuteVideo'", ImageButton.class);
    view2131558598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMuteVideoClicked();
      }
    });
    target.rlShadowContainer = Utils.findRequiredViewAsType(source, R.id.rlShadowContainer, "field 'rlShadowContainer'", RelativeLayout.class);
    target.connectionLost = Utils.findRequiredViewAsType(source, R.id.connection_lost, "field 'connectionLost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_recall, "field 'buttonRecall' and method 'onRecallButtonClicked'");
    target.buttonRecall = Utils.castView(view, R.id.button_recall, "field 'buttonRecall'", ImageButton.class);
    view2131558601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecallButtonClicked();
      }
    });
    target.rlConnectionLostWrapper = Utils.findRequiredViewAsType(source, R.id.rlConnectionLostWrapper, "field 'rlConnectionLostWrapper'", RelativeLayout.class);
    target.horizontalScroll = Utils.findRequiredViewAsType(source, R.id.horizontalScroll, "field 'horizontalScroll'", MyHorizontalScrollView.class);
    target.ivAddMore = Utils.findRequiredViewAsType(source, R.id.ivAddMore, "field 'ivAddMore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is cleared at the end, a second call fails here instead of writing to a
    // released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userPicture = null;
    target.txtName = null;
    target.txtPosition = null;
    target.buttonMuteAudio = null;
    target.buttonMuteVideo = null;
    target.rlShadowContainer = null;
    target.connectionLost = null;
    target.buttonRecall = null;
    target.rlConnectionLostWrapper = null;
    target.horizontalScroll = null;
    target.ivAddMore = null;

    // Listeners are removed before the view references are dropped, because the anonymous
    // listeners capture the holder and would otherwise keep it reachable from the views.
    view2131558592.setOnClickListener(null);
    view2131558592 = null;
    view2131558597.setOnClickListener(null);
    view2131558597 = null;
    view2131558598.setOnClickListener(null);
    view2131558598 = null;
    view2131558601.setOnClickListener(null);
    view2131558601 = null;

    this.target = null;
  }
}
