/*
 * Binds the live-broadcast activity's view fields to views looked up by resource ID in a given
 * root, and later clears them. The constructor assigns every field in one pass, so source must
 * already contain all the listed IDs. unbind nulls the same fields and then drops its own
 * reference, which makes each binding single-use. A non-null target is what lets unbind tell a
 * live binding from a cleared one.
 */
package com.melrerio.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.melrerio.mobile.R;
import com.melrerio.widgets.EditTextCursorWatcher;
import com.melrerio.widgets.SquareTextView;

public class LiveBroadcastActivity_ViewBinding<T extends LiveBroadcastActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which relies on this to detect a second call.
     */
    protected T target;

    /**
     * Must run on the main thread after the activity's layout is in source. Butter Knife's
     * required lookups throw an IllegalStateException when an ID is absent or the view has the
     * wrong type, and the description string names the field in that message.
     */
    @UiThread
    public LiveBroadcastActivity_ViewBinding(T target, View source) {
        this.target = target;
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
        // Field names and IDs differ in places, as here and for tvLocation, imgProfile,
        // etAddDescription and tvVisibility, so a layout rename must be matched against the ID
        // argument, not the field name.
        target.tvProfileName = Utils.findRequiredViewAsType(source, R.id.tvProfileNameLiveStream, "field 'tvProfileName'", TextView.class);
        target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tvLocationLiveStream, "field 'tvLocation'", TextView.class);
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfileLiveStream, "field 'imgProfile'", CircularImageView.class);
        // Only this view is fetched without a type argument, so any View found under the ID is
        // accepted without a cast check.
        target.countingCircle = Utils.findRequiredView(source, R.id.countingCircle, "field 'countingCircle'");
        target.countingStart = Utils.findRequiredViewAsType(source, R.id.countingStart, "field 'countingStart'", TextView.class);
        target.rlLiveStreamStarted = Utils.findRequiredViewAsType(source, R.id.rlLiveStreamStarted, "field 'rlLiveStreamStarted'", RelativeLayout.class);
        target.txtLivebroadcastingTime = Utils.findRequiredViewAsType(source, R.id.txtLivebroadcastingTime, "field 'txtLivebroadcastingTime'", TextView.class);
        // An EditText is bound under an ID spelled with a tv prefix; the type argument, not the
        // ID, decides the cast.
        target.etAddDescription = Utils.findRequiredViewAsType(source, R.id.tvAddDescriptionLiveStream, "field 'etAddDescription'", EditText.class);
        target.imgLivebroadcastingEnd = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingEnd, "field 'imgLivebroadcastingEnd'", Button.class);
        target.txtLivebroadcastingViewers = Utils.findRequiredViewAsType(source, R.id.txtLivebroadcastingViewers, "field 'txtLivebroadcastingViewers'", TextView.class);
        target.imgLivebroadcastingSwitchCamera = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingSwitchCamera, "field 'imgLivebroadcastingSwitchCamera'", ImageView.class);
        // The layout must declare this ID as a RelativeLayout, or the cast check fails.
        target.flComments = Utils.findRequiredViewAsType(source, R.id.flComments, "field 'flComments'", RelativeLayout.class);
        target.rlWriteComment = Utils.findRequiredViewAsType(source, R.id.rlWriteComment, "field 'rlWriteComment'", RelativeLayout.class);
        target.badgeNotifications = Utils.findRequiredViewAsType(source, R.id.badgeNotifications, "field 'badgeNotifications'", SquareTextView.class);
        target.badgeNotificationsUser = Utils.findRequiredViewAsType(source, R.id.badgeNotificationsUser, "field 'badgeNotificationsUser'", SquareTextView.class);
        target.imgLivebroadcastingChat = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingChat, "field 'imgLivebroadcastingChat'", ImageView.class);
        target.imgLivebroadcastingChatUser = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingChatUser, "field 'imgLivebroadcastingChatUser'", ImageView.class);
        target.rlLiveStreamBottom = Utils.findRequiredViewAsType(source, R.id.rlLiveStreamBottom, "field 'rlLiveStreamBottom'", RelativeLayout.class);
        target.rlLiveStreamTop = Utils.findRequiredViewAsType(source, R.id.rlLiveStreamTop, "field 'rlLiveStreamTop'", RelativeLayout.class);
        target.rlStartLive = Utils.findRequiredViewAsType(source, R.id.rlStartLive, "field 'rlStartLive'", RelativeLayout.class);
        target.userPhoto = Utils.findRequiredViewAsType(source, R.id.userPhoto, "field 'userPhoto'", CircularImageView.class);
        // The comment box must be the project's EditTextCursorWatcher widget; a plain EditText
        // under this ID fails the cast.
        target.etWriteComment = Utils.findRequiredViewAsType(source, R.id.etWriteComment, "field 'etWriteComment'", EditTextCursorWatcher.class);
        target.btnPost = Utils.findRequiredViewAsType(source, R.id.btnPost, "field 'btnPost'", Button.class);
        target.lvComments = Utils.findRequiredViewAsType(source, R.id.lvComments, "field 'lvComments'", ListView.class);
        target.tvVisibility = Utils.findRequiredViewAsType(source, R.id.tvVisibilityLiveStream, "field 'tvVisibility'", TextView.class);
        target.imgLivebroadcastingPlay = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingPlay, "field 'imgLivebroadcastingPlay'", ImageView.class);
        target.imgLivebroadcastingVolum = Utils.findRequiredViewAsType(source, R.id.imgLivebroadcastingVolum, "field 'imgLivebroadcastingVolum'", ImageView.class);
        target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
        target.videoSurfaceContainer = Utils.findRequiredViewAsType(source, R.id.videoSurfaceContainer, "field 'videoSurfaceContainer'", FrameLayout.class);
    }

    /**
     * Overrides must call this. It nulls every field the constructor set, so the activity holds no
     * view references afterwards.
     */
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call fails here rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mainLayout = null;
        target.tvProfileName = null;
        target.tvLocation = null;
        target.imgProfile = null;
        target.countingCircle = null;
        target.countingStart = null;
        target.rlLiveStreamStarted = null;
        target.txtLivebroadcastingTime = null;
        target.etAddDescription = null;
        target.imgLivebroadcastingEnd = null;
        target.txtLivebroadcastingViewers = null;
        target.imgLivebroadcastingSwitchCamera = null;
        target.flComments = null;
        target.rlWriteComment = null;
        target.badgeNotifications = null;
        target.badgeNotificationsUser = null;
        target.imgLivebroadcastingChat = null;
        target.imgLivebroadcastingChatUser = null;
        target.rlLiveStreamBottom = null;
        target.rlLiveStreamTop = null;
        target.rlStartLive = null;
        target.userPhoto = null;
        target.etWriteComment = null;
        target.btnPost = null;
        target.lvComments = null;
        target.tvVisibility = null;
        target.imgLivebroadcastingPlay = null;
        target.imgLivebroadcastingVolum = null;
        target.imgBack = null;
        target.videoSurfaceContainer = null;
        // Cleared last so that the check above trips on any later call.
        this.target = null;
    }
}
