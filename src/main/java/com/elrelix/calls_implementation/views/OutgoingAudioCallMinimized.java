/*
 * Compact view for an outgoing audio call that shows the callee's or group's profile picture.
 * Every constructor inflates the same layout and binds profilePic, so fillView works on any
 * constructed instance. fillView reads the current call from the CallModelInteractor singleton and
 * hands a ChatUserViewModel and a display name to ChatProfilePicureUtils to load the image.
 */
package com.elrelix.calls_implementation.views;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.chat.ChatProfilePicureUtils;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.solaboratechat.R;

public class OutgoingAudioCallMinimized extends RelativeLayout {
    @BindView(R.id.profilePic)
    SimpleDraweeView profilePic;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OutgoingAudioCallMinimized(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public OutgoingAudioCallMinimized(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public OutgoingAudioCallMinimized(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public OutgoingAudioCallMinimized(Context context) {
        super(context);

        init();
    }

    /**
     * Inflating with this as parent comes first, because binding then looks up R.id.profilePic
     * among this view's children.
     */
    private void init() {
        inflate(getContext(), R.layout.outgoing_audio_call_view_minimized, this);
        ButterKnife.bind(this, this);
    }

    public void fillView() {
        CallModel callModel = CallModelInteractor.getInstance().getCallModel();

        ChatUserViewModel model = new ChatUserViewModel();
        model.IsGroup = callModel.isGroup();
        model.WithPicture = true;
        model.GroupId = callModel.getGroupId();
        // The first recipient's picture is used even for group calls, so getTo() must hold at
        // least one entry or get(0) throws IndexOutOfBoundsException.
        model.ProfilePicture = callModel.getTo().get(0).getProfilePicture();
        String name;
        // A group call is labelled with the group name, a one-to-one call with the first
        // recipient's name.
        if (callModel.isGroup())
        {
            name = callModel.getGroupName();
        }
        else
        {
            name = callModel.getTo().get(0).getName();
        }

        new ChatProfilePicureUtils(getContext()).loadProfileImage(model, profilePic, name, false);
    }
}
