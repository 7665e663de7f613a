/*
 * Hosts the outgoing security-camera call screen by inflating its layout into this RelativeLayout
 * and binding the child views through ButterKnife. It also sets up a WebRTC remote video renderer,
 * which starts hidden. Check-box and button events go to an Actions callback. Only the constructor
 * that takes Actions sets that callback, so views built from XML drop their events. The EGL
 * context is created in init, released on detach and recreated on the next attach.
 */
package com.elrelix.calls_implementation.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.elrelix.custom_views.CustomDigitalClock;
import com.elrelix.custom_views.CustomDigitalDate;
import com.elrelix.solaboratechat.R;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class OutgoingSecurityCamView extends RelativeLayout {
    /**
     * Passed to remoteRenderLayout.setPosition as x, y, width and height, in that order.
     */
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;

    @BindView(R.id.remote_video_view) SurfaceViewRenderer remoteRender;
    @BindView(R.id.remote_video_layout) PercentFrameLayout remoteRenderLayout;
    @BindView(R.id.screenSecurityRoomTime) CustomDigitalClock screenSecurityRoomTime;
    @BindView(R.id.screenSecurityRoomCalendar) CustomDigitalDate screenSecurityRoomCalendar;
    @BindView(R.id.screenSecurityCheckBox) CheckBox screenSecurityCheckBox;
    @BindView(R.id.screenSecurityRoomMovement) RelativeLayout screenSecurityRoomMovement;
    @BindView(R.id.screenSecurityMinimize) ImageButton screenSecurityMinimize;

    /**
     * Stays null unless the Actions constructor was used, which is why every handler checks it
     * before calling.
     */
    private Actions callBack;

    public OutgoingSecurityCamView(Context context, Actions callBack) {
        super(context);
        this.callBack = callBack;
        init();
    }

    public OutgoingSecurityCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutgoingSecurityCamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OutgoingSecurityCamView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Owned by this view: it is created in init, released and nulled in onDetachedFromWindow, and
     * recreated in onAttachedToWindow when null.
     */
    private EglBase rootEglBase;

    /**
     * The layout must be inflated before ButterKnife.bind, because binding looks the views up in
     * it and fails on any required view that is missing; remoteRender is only usable after the
     * bind.
     */
    private void init(){
        inflate(getContext(), R.layout.outgoing_call_security_screen ,this);
        ButterKnife.bind(this);

        rootEglBase = EglBase.create();
        remoteRender.init(rootEglBase.getEglBaseContext(), null);
        setupRemoteRenderer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach rootEglBase still holds the instance from init, so this branch runs
        // only after a detach has nulled it, and it re-inits the released renderer with a fresh
        // context.
        if (rootEglBase == null) {
            rootEglBase = EglBase.create();
            remoteRender.init(rootEglBase.getEglBaseContext(), null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The renderer is released before the EGL base whose context it was initialized with.
        remoteRender.release();
        rootEglBase.release();
        rootEglBase = null;
        super.onDetachedFromWindow();
    }

    public void fillView() {
    }

    private void setupRemoteRenderer(){
        // The renderer starts GONE, and with aspect-fill scaling it crops the video to fill its
        // bounds rather than letterboxing it.
        remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(false);
        remoteRender.setVisibility(GONE);
        remoteRender.requestLayout();
    }



    /**
     * The toast appears only when the box becomes checked, but the callback is told about both
     * states.
     */
    @OnCheckedChanged(R.id.screenSecurityCheckBox) public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            runOnUiThread(() -> {
                Toast.makeText(getContext(), R.string.motion_detection_on, Toast.LENGTH_SHORT).show();
            });
        }

        if (callBack != null){
            callBack.onSecurityScreenCheckBoxCheckedChanged(isChecked);
        }

    }

    @OnClick(R.id.screenSecurityMinimize)
    public void onMinimizeScreenClicked() {
        if (callBack != null){
            callBack.onMinimizeSecurityScreenClicked();
        }
    }

    @OnClick(R.id.screenSecurityMicrophone)
    public void onMicrophoneClicked(){
        if (callBack != null){
            callBack.onSecurityScreenMicrophoneClicked();
        }
    }

    /**
     * Implemented by the screen's host, with one method per control: the motion check box, the
     * microphone button and the minimize button.
     */
    public interface Actions{
        void onSecurityScreenCheckBoxCheckedChanged(boolean isChecked);
        void onSecurityScreenMicrophoneClicked();
        void onMinimizeSecurityScreenClicked();
    }

    /**
     * Posts to the main looper's queue even when already on the main thread, so the runnable runs
     * later rather than inline.
     */
    private void runOnUiThread(Runnable runnable){
        new Handler(Looper.getMainLooper()).post(runnable);
    }

}
