package com.elrelix.calls_implementation.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrelix.calls_implementation.adapters.CallMembersRecyclerAdapter;
import com.elrelix.calls_implementation.events.IceStateChanged;
import com.elrelix.calls_implementation.events.OnRemoteStreamRemovedEvent;
import com.elrelix.calls_implementation.models.CallDeclinedModel;
import com.elrelix.calls_implementation.models.CallMemberModel;
import com.elrelix.calls_implementation.models.CallMemberStateModel;
import com.elrelix.calls_implementation.models.CallMembersState;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.DeclineCallModel;
import com.elrelix.calls_implementation.models.OnLocalStreamChangeEvent;
import com.elrelix.calls_implementation.models.OnRemoteStreamReceivedEvent;
import com.elrelix.calls_implementation.models.RemovedMemberModel;
import com.elrelix.calls_implementation.models.ToggleCallTypeModel;
import com.elrelix.calls_implementation.models.UserModel;
import com.elrelix.calls_implementation.utils.CallMemberInteractor;
import com.elrelix.calls_implementation.utils.Utils;
import com.elrelix.solaboratechat.R;
import com.elrelix.solaboratechat.R2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

/**
 * pub class taking care of initing the interface of video,
 * attaching streams to renderers, rendering the input from the user on the
 * requested states
 */
public class OutgoingCallView extends RelativeLayout implements CallMemberInteractor {

    // static fields to designate the position of the main render and the smaller one
    private static final int LOCAL_X = 72;
    /**
     * The local box starts at 72 on both axes and spans 25, so it ends at 97 and stays inside the
     * 0..100 area that the remote box fills completely.
     */
    private static final int LOCAL_Y = 72;
    private static final int LOCAL_WIDTH = 25;
    private static final int LOCAL_HEIGHT = 25;
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    // Set of member video tracks and audio tracks per user
    SparseArray<VideoTrack> videoTrackMap = new SparseArray<>(5);
    /**
     * Same keying as videoTrackMap. muteAudio reads from this map and does not check for a missing
     * entry.
     */
    SparseArray<AudioTrack> audioTrackMap = new SparseArray<>(5);

    // interfaces to interact with the caller, either a view or an activity
    private Actions callback;
    private ActionsForTransferredCallInHello
            actionsForTransferredCallInHello;
    /**
     * One EGL context is shared by both renderers. destroyRenderers releases it after both
     * renderers have been released.
     */
    private EglBase rootEglBase;
    // renderers to show video
    @BindView(R2.id.remote_video_view)
    SurfaceViewRenderer remoteRender;
    @BindView(R2.id.local_video_view)
    SurfaceViewRenderer localRender;

    // used to show streams
    @BindView(R2.id.remote_video_layout)
    PercentFrameLayout remoteRenderLayout;
    @BindView(R2.id.local_video_layout)
    PercentFrameLayout localRenderLayout;

    // buttons to let the user take action
    @BindView(R2.id.ibSwitchCamera)
    ImageButton ibSwitchCamera;
    @BindView(R2.id.ibToggleSpeaker)
    ImageButton ibToggleSpeaker;
    @BindView(R2.id.ibToggleMic)
    ImageButton ibToggleMic;
    @BindView(R2.id.ibToggleCamera)
    ImageButton ibToggleCamera;
    @BindView(R2.id.llControlsLayout)
    LinearLayout llControlsLayout;

    // text view showing call time since the call is connected
    @BindView(R2.id.tvCallStatusTime)
    TextView txtCallStatusTime;
    // text view showing group name, or message will take up that text view
    @BindView(R2.id.tvTitle)
    TextView txtTitle;

    @BindView(R2.id.ivConnectionDots)
    ImageView ivConnectionDots;
    @BindView(R2.id.tvConnectionLost)
    TextView tvConnectionLost;
    private AnimationDrawable animDots;

    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;

    // to show the state of each member in the call recyclerView
    CallMembersRecyclerAdapter
            adapter;
    private Handler clockHandler;
    private Runnable callTimer;

    // id of the streaming user
    private Integer shownStreamUserId;

    // video renderer to toggle off and on
    private VideoRenderer remoteVideoRenderer;
    private VideoRenderer currentLocalVideoRenderer;
    private VideoTrack currentLocalVideoTrack;

    public OutgoingCallView(Context context) {
        super(context);
        init();
    }

    public OutgoingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OutgoingCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OutgoingCallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public OutgoingCallView(Context context, Actions callback) {
        super(context);
        this.callback = callback;
        init();
    }


    /**
     * Called by constructors,
     */
    private void init() {
        // need to inflate before bneding the fields
        inflate(getContext(), R.layout.outgoing_call_view, this);
        // Binding must come after inflate, or the @BindView lookups find no views.
        ButterKnife.bind(this, this);
        // The cast requires the ImageView's drawable to be an AnimationDrawable, otherwise
        // construction fails with ClassCastException.
        animDots = (AnimationDrawable) ivConnectionDots.getDrawable();
        // saving the eglBase to release it later
        // and also passing it along to the ....Renderer.init function
        rootEglBase = EglBase.create();

        // Both renderers must be initialised with the shared EGL context before any VideoRenderer
        // is attached to them.
        localRender.init(rootEglBase.getEglBaseContext(), null);
        remoteRender.init(rootEglBase.getEglBaseContext(), null);

        // Both renderers are SurfaceViews. Without this, the small local surface can be drawn
        // underneath the full-size remote one.
        localRender.setZOrderMediaOverlay(true);
        // Both renderers start GONE and only become visible once a track is attached.
        setupLocalRenderer();
        setupRemoteRenderer();
    }

    /**
     * Either argument may be null. Every click handler tries callback first and falls back to
     * actionsForTransferredCallInHello only when callback is null.
     */
    public void setActionsInterface(Actions callback,
                                    ActionsForTransferredCallInHello
                                            actionsForTransferredCallInHello) {
        this.callback = callback;
        this.actionsForTransferredCallInHello = actionsForTransferredCallInHello;
    }

    /**
     * Defines the necessary settings for the local smaller renderer
     */
    private void setupLocalRenderer() {
        localRenderLayout.setPosition(LOCAL_X, LOCAL_Y, LOCAL_WIDTH, LOCAL_HEIGHT);
        localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localRender.setMirror(false);
        localRender.setVisibility(View.GONE);
        localRender.requestLayout();
    }

    /**
     * Defines the necessary settings for the remote bigger renderer
     */
    private void setupRemoteRenderer() {
        remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
        remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        remoteRender.setMirror(false);
        remoteRender.setVisibility(View.GONE);
        remoteRender.requestLayout();
    }

    /**
     * Called when a user's stream is received, whether with audio or video or a mix
     *
     * @param event object containing the stream of the user, and the user's id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final OnRemoteStreamReceivedEvent event) {
        // Rule: if nothing is shown yet, or the sender is the shown user, the sender's new video
        // replaces what is on screen. A different sender only takes over remoteRender when the
        // shown user has no video track in the map.
        Log.d("WebRtc_calls", "Remote stream received event" + event.toString());
        Log.d("WebRtc_calls", "shownStreamUserId value is " + shownStreamUserId);
        // initializing streams, tracks and renderers to be rendered at the end
        MediaStream newStream = event.getStream();
        VideoTrack newVideoTrack;
        // Read before either branch changes the map, so it still holds the user's previous track.
        VideoTrack existingVideoTrackForUser = videoTrackMap.get(event.getUserId());

        boolean newStreamHasVideoTrack = hasVideoTracks(newStream);

        // in case the new stream has a different id than the streaming one
        if (shownStreamUserId != null && shownStreamUserId != event.getUserId()) {
            // we aren't the current stream, so we're not shown on the renderers
            Log.d("WebRtc_calls", "we aren't the user that is shown");

            // when a user has (already) an existing video track,
            // but not showing on the renderers (so they might have cleared their stream)

            // the following logic; removes their track,
            // adds their new track to the map (doesn't matter if they do or not, since we're gone
            // any how)
            videoTrackMap.remove(event.getUserId());
            Log.d("WebRtc_calls", "removing existing video track for user if it has "
                    + event.getUserId());
            // Without a video track, the user's old entry stays removed and nothing on screen
            // changes.
            if (newStreamHasVideoTrack) {
                newVideoTrack = newStream.videoTracks.get(0);
                videoTrackMap.put(event.getUserId(), newVideoTrack);
                Log.d("WebRtc_calls", "adding new video track for user " + event.getUserId());

                // and checks if the currently shown user has no video track
                if (videoTrackMap.get(shownStreamUserId) == null) {
                    showVideoTrack(newVideoTrack);
                    Log.d("WebRtc_calls", "showing video track for user " + event.getUserId());

                    // and updates the id of the streaming user
                    // (assuming that it's this current user that's getting so)
                    shownStreamUserId = event.getUserId();
                }
            }
        } else {
            // we're shown at the moment
            Log.d("WebRtc_calls", "we are being shown currently, or we're the first ones");

            // keeping in mind that a user might stop stream, then send another
            // so, we need to remove their existing video track when a new one is received
            if (existingVideoTrackForUser != null) {
                // if there exists such:
                Log.d("WebRtc_calls", "removing existing video track for user " + event.getUserId());
                // The old track must be detached before showVideoTrack overwrites
                // remoteVideoRenderer. After that, the old renderer object can no longer be
                // reached to remove it.
                existingVideoTrackForUser.removeRenderer(remoteVideoRenderer);
                videoTrackMap.remove(event.getUserId());
                // The renderer stays hidden if the new stream has no video. showVideoTrack below
                // makes it visible again otherwise.
                remoteRender.setVisibility(GONE);
            }

            if (newStreamHasVideoTrack) {
                // this stream has a video track so we add it to the map, then add this
                // video track to the renderers to get shown on screen
                Log.d("WebRtc_calls", "adding new video track for user " + event.getUserId());
                newVideoTrack = newStream.videoTracks.get(0);
                videoTrackMap.put(event.getUserId(), newVideoTrack);
                Log.d("WebRtc_calls", "showing video track for user " + event.getUserId());
                showVideoTrack(newVideoTrack);
            }

            // this user gets added to the shown stream id
            shownStreamUserId = event.getUserId();
        }
        // regardless of its state, in case the new stream has an audio track
        // we remove the old key (if it has any)
        // and add the new one to the map
        if (hasAudioTracks(newStream)) {
            audioTrackMap.remove(event.getUserId());
            audioTrackMap.put(event.getUserId(), newStream.audioTracks.get(0));
        }

        // regardless, the model should be updated and the list refreshed
        CallMemberModel callMemberModel = new CallMemberModel();
        // Absence is passed as null, not false, so only "enabled" is ever stated explicitly.
        // userToggled uses the same convention.
        callMemberModel.setHasVideoEnabled(newStreamHasVideoTrack ? true : null);
        callMemberModel.setHasAudioEnabled(hasAudioTracks(newStream) ? true : null);
        // adapter only exists after fillView, so fillView must run before any stream event reaches
        // this view.
        adapter.updateMemberTogglingButtons(callMemberModel, event.getUserId());
    }

    /**
     * Called when a user's stream is removed, for now it is not used in anyway
     *
     * @param event object containing the stream of the user, and the user's id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRemoteStreamRemovedEvent event) {
        // not used for now
    }

    /**
     * helper method to work with the renderer
     */
    private void showVideoTrack(VideoTrack videoTrack) {
        // adding track to renderers
        remoteVideoRenderer = new VideoRenderer(remoteRender);
        videoTrack.addRenderer(remoteVideoRenderer);

        // show the renderer
        remoteRender.setVisibility(VISIBLE);

        // after a delay, clear the renderer's background so only the video shows
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // it might be null because the user would've hung up
            if (remoteRender != null) {
                remoteRender.setBackground(null);
            }
        }, 2000);
    }

    /**
     * helper method that checks if the stream has a video track or not
     */
    private boolean hasVideoTracks(MediaStream newStream) {
        return newStream.videoTracks.size() > 0;
    }

    /**
     * helper method that checks if the stream has an audio track or not
     */
    private boolean hasAudioTracks(MediaStream newStream) {
        return newStream.audioTracks.size() > 0;
    }

    /**
     * Called when our own local video stream is obtained
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnLocalStreamChangeEvent event) {
        // Delivered on the main thread, because updateLocalStream touches views.
        updateLocalStream(event.getStream());
    }

    /**
     * Called when a request by the user to show the requested user's stream, is received
     *
     * @param userId Integer, id of the user who will be streaming
     */
    @Override
    public void showRemoteVideoStream(int userId) {
        // Nothing happens when nothing is shown yet or when the same user is requested. userId is
        // an int, so shownStreamUserId is unboxed and compared by value.
        if (shownStreamUserId != null && shownStreamUserId != userId) {
            VideoTrack oldVideoTrack = videoTrackMap.get(shownStreamUserId);

            // if the stream currently on shown has a video track
            // we need to remove it from the renderer
            if (oldVideoTrack != null) {
                oldVideoTrack.removeRenderer(remoteVideoRenderer);
                remoteRender.setVisibility(GONE); // hide the renderer
            }
            // fetch the new track
            VideoTrack newVideoTrack = videoTrackMap.get(userId);

            // and update the renderer with it, if it has video
            if (newVideoTrack != null) {
                remoteVideoRenderer = new VideoRenderer(remoteRender);
                newVideoTrack.addRenderer(remoteVideoRenderer);
                // A track disabled through muteVideo is still attached, but the renderer stays
                // hidden until the track is re-enabled.
                if (newVideoTrack.enabled()) {
                    remoteRender.setVisibility(VISIBLE);
                }
            }

            shownStreamUserId = userId;
        }
    }

    /**
     * Called when a user's network state changes
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onEvent(IceStateChanged event) {
        // Only CONNECTED is handled here. Other ICE states leave the layout untouched, and
        // showConnectionLostLayout is triggered separately.
        if (event.getIceConnectionState().equals(PeerConnection.IceConnectionState.CONNECTED)) {
            // when I'm connecting to these, I'm also updating the call's duration
            updateCallDuration();

            // updating the member's states in the adapter
            adapter.updateMemberStatus(new CallMemberStateModel(event.getUserId(),
                    CallMembersState.Connected.canonicalForm()));
            // hiding connection lost layout
            tvConnectionLost.setVisibility(GONE);
            ivConnectionDots.setVisibility(GONE);
            animDots.stop();

        }
    }

    /**
     * Called when a user's internet connection suddenly dies
     */
    public void showConnectionLostLayout() {
        // Posted to the main looper, so this may be called from any thread.
        runOnUiThread(() -> {
            // the layout has a semi transparent image and a text view
            tvConnectionLost.setVisibility(VISIBLE);
            ivConnectionDots.setVisibility(VISIBLE);
            animDots.start();
        });
    }

    /**
     * method to keep track of how much that call took
     */
    private void updateCallDuration() {
        // The timer starts once, at the first CONNECTED event. Later connections of other members
        // do not reset the duration.
        if (callTimer == null) {
            final long callStartedTime = System.currentTimeMillis();
            // Handler() binds to the calling thread's looper. IceStateChanged is delivered on
            // MAIN, so the ticks run on the main thread.
            clockHandler = new Handler();
            callTimer = new Runnable() {
                public void run() {
                    txtCallStatusTime.setText(String.format(Locale.getDefault(), "Duration: %s",
                            Utils.getFormattedCallDuration(callStartedTime)));
                    // Reschedules itself every 1000 ms until destroyRenderers removes it.
                    clockHandler.postDelayed(this, 1000);
                }
            };
            clockHandler.post(callTimer);
        }
    }

    /**
     * Called when the call is finished
     */
    public void destroyRenderers() {
        // Renderer fields are nulled so that delayed lambdas, like the one in showVideoTrack, can
        // detect that the call has ended.
        if (localRender != null) {
            localRender.release();
            localRender = null;
        }
        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }
        if (clockHandler != null && callTimer != null) {
            clockHandler.removeCallbacks(callTimer);
        }
        rootEglBase.release();
        // Clearing the field lets updateCallDuration start a fresh timer if it is called again.
        callTimer = null;
    }

    /**
     * Called when our local stream is changed (when our video track is enabled or not,
     * for example
     */
    public void updateLocalStream(MediaStream stream) {
        // The previous local track is detached first, so a track is never attached to more than
        // one local renderer at a time.
        removeLocalStreamStreamFromRenderer();
        boolean videoIsOn = hasVideoTracks(stream);
        if (videoIsOn) {
            VideoTrack newVideoTrack = stream.videoTracks.get(0);
            currentLocalVideoRenderer = new VideoRenderer(localRender);
            currentLocalVideoTrack = newVideoTrack;
            newVideoTrack.addRenderer(currentLocalVideoRenderer);
        }
        localRender.setVisibility(videoIsOn ? VISIBLE : GONE);
        // Switching cameras only makes sense while local video exists, so the button follows the
        // local video state.
        ibSwitchCamera.setVisibility(!videoIsOn ? GONE : VISIBLE);
    }

    private void removeLocalStreamStreamFromRenderer() {
        if (currentLocalVideoTrack != null && currentLocalVideoRenderer != null) {
            currentLocalVideoTrack.removeRenderer(currentLocalVideoRenderer);
            currentLocalVideoTrack = null;
            currentLocalVideoRenderer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stream and ICE events are received only while the view is attached to a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void refreshCallMembersState(List<CallMemberStateModel> model) {
        runOnUiThread(() -> adapter.updateMembersStatus(model));
    }

    /**
     * Each listed user's video track is dropped, but their audio track stays in audioTrackMap.
     */
    public void updateMembersStatusById(List<Integer> userIds, int callState) {
        List<CallMemberStateModel> list = new ArrayList<>(userIds.size());
        for (Integer userId : userIds) {
            list.add(new CallMemberStateModel(userId, callState));
            VideoTrack videoTrack = videoTrackMap.get(userId);
            videoTrackMap.remove(userId);
            if (shownStreamUserId != null && shownStreamUserId.equals(userId)) {
                if (videoTrack != null) {
                    videoTrack.removeRenderer(remoteVideoRenderer);
                }
                // Hiding is posted, so it may run after this loop has finished, or after the call
                // has ended and destroyRenderers has nulled the renderer.
                runOnUiThread(() -> {
                    if (remoteRender != null) {
                        remoteRender.setVisibility(GONE);
                    }
                });
            }

        }
        runOnUiThread(() -> adapter.updateMembersStatus(list));
    }

    public void fillView(CallModelInteractor callModelInteractor) {
        CallModel callModel = callModelInteractor.getCallModel();
        // For a one-to-one call the title comes from the first recipient, so getTo() must not be
        // empty.
        String title = callModel.isGroup() ? callModel.getGroupName() :
                callModel.getTo().get(0).getName();
        // The title is parsed as HTML, so markup in a group or user name is rendered, not shown
        // literally.
        txtTitle.setText(Html.fromHtml(title));

        List<CallMemberModel> list = new ArrayList<>();
        for (UserModel userModel : callModel.getTo()) {
            // Every member starts as Connecting, with audio and video unknown (null) until their
            // stream arrives.
            list.add(new CallMemberModel(userModel, null, null,
                    CallMembersState.Connecting));
        }

        adapter = new
                CallMembersRecyclerAdapter(getContext(), list, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new CallMembersItemDecoration(getContext()));
        recyclerView.setAdapter(adapter);

        // Mic starts selected, meaning on. Speaker and camera start selected only for video calls,
        // and the speaker stays off when a wired headset is plugged in.
        ibToggleMic.setSelected(true);

        if (callModelInteractor.getMyCallType() == CallType.Video) {
            if (!callModelInteractor.isWiredHeadSetOn()) {
                ibToggleSpeaker.setSelected(true);
                ibToggleSpeaker.setImageResource(R.drawable.ic_audio_active);
            }
            ibToggleCamera.setSelected(true);
            ibToggleCamera.setImageResource(R.drawable.ico_black_end_video_active);
        }
    }

    public void showNotAnsweringLayout(DeclineCallModel userNotAnswering) {
        // This uses the CallModelInteractor singleton, not the instance passed to fillView.
        new Handler(Looper.getMainLooper()).post(() ->  {
            adapter.updateMemberStatus(new CallMemberStateModel(userNotAnswering.getUserId(),
                    CallMembersState.NotAnswering.canonicalForm()));
            if (!CallModelInteractor.getInstance().getCallModel().isGroup()) {
                txtCallStatusTime.setText("User is not answering.");
            }
        });

    }

    public void showDeclinedLayout(CallDeclinedModel userDeclined) {
        new Handler(Looper.getMainLooper()).post(() ->  {
            adapter.updateMemberStatus(new CallMemberStateModel(userDeclined.getUserId(),
                    CallMembersState.Declined.canonicalForm()));
            if (!CallModelInteractor.getInstance().getCallModel().isGroup()) {
                txtCallStatusTime.setText("User seems to be busy at the moment");
            }
        });

    }

    @OnClick(R2.id.ibEndCall)
    public void onEndCallClicked() {
        if (callback != null) {
            callback.endCall();
        } else if (actionsForTransferredCallInHello != null) {
            actionsForTransferredCallInHello.endCallInHello();
        }
    }

    @OnClick(R2.id.ibChat)
    public void onChatClicked() {
        if (callback != null) {
            // The receiver is told whether remote video is currently visible on screen.
            callback.toggleChat(remoteRender.getVisibility() == VISIBLE);
        } else if (actionsForTransferredCallInHello != null) {
            actionsForTransferredCallInHello.toggleChatInHello();
        }
    }

    /**
     * Camera switching exists only for the callback path. The transferred-call interface has no
     * equivalent.
     */
    @OnClick(R2.id.ibSwitchCamera)
    public void onSwitchCameraClicked() {
        if (callback != null) {
            callback.switchCamera();
        }
    }

    @OnClick(R2.id.ibToggleSpeaker)
    public void onSpeakerClicked() {
        // Without callback, both the speaker state and the button look stay unchanged.
        if (callback != null) {
            callback.toggleSpeaker();
            toggleControlSelection(ibToggleSpeaker, R.drawable.ic_audio_active,
                    R.drawable.ic_audio);
        }
    }

    @OnClick(R2.id.ibToggleMic)
    public void onMicrophoneClicked() {
        // The button is toggled first, so the values passed on are the new states.
        toggleControlSelection(ibToggleMic, R.drawable.ic_microphone_active,
                R.drawable.ic_microphone);
        if (callback != null) {
            callback.toggleMic(ibToggleCamera.isSelected(), ibToggleMic.isSelected());
        } else if (actionsForTransferredCallInHello != null) {
            actionsForTransferredCallInHello.toggleMyStreamsOnHello(ibToggleCamera.isSelected(),
                    ibToggleMic.isSelected());
        }
    }

    @OnClick(R2.id.ibToggleCamera)
    public void onCameraClicked() {
        // Toggled first, so the isSelected() checks below see the state after the click.
        toggleControlSelection(ibToggleCamera, R.drawable.ico_black_end_video_active,
                R.drawable.ico_black_end_video);

        // turning the camera on also turns the speaker on, unless a wired headset is plugged in
        if (ibToggleCamera.isSelected() && !ibToggleSpeaker.isSelected()
                && !CallModelInteractor.getInstance().isWiredHeadSetOn()) {
            // This goes through onSpeakerClicked, so the speaker only switches when callback is
            // set.
            onSpeakerClicked();
        }
        if (callback != null) {
            callback.toggleCamera(ibToggleMic.isSelected());
        } else if (actionsForTransferredCallInHello != null) {
            actionsForTransferredCallInHello.toggleMyStreamsOnHello(ibToggleCamera.isSelected(),
                    ibToggleMic.isSelected());
        }
    }

    @Override
    public void muteAudio(int userId, boolean enable) {
        // Throws NullPointerException if the user has no audio track in the map.
        audioTrackMap.get(userId).setEnabled(enable);
    }

    @Override
    public void muteVideo(int userId, boolean enable) {
        // Throws NullPointerException if the user has no video track in the map. For example,
        // updateMembersStatusById removes entries.
        videoTrackMap.get(userId).setEnabled(enable);

        // userId is an int, so the Integer is unboxed and compared by value.
        if (shownStreamUserId != null && shownStreamUserId == userId) {
            if (enable) {
                remoteRender.setVisibility(VISIBLE);
            } else {
                remoteRender.setVisibility(GONE);
            }
        }
    }

    @Override
    public void recallMember(int userId) {
        if (callback != null) {
            callback.startRecallRinging(userId);
            adapter.updateMemberStatus(new CallMemberStateModel(userId,
                    CallMembersState.Connecting.canonicalForm()));
        } else if (actionsForTransferredCallInHello != null) {
            actionsForTransferredCallInHello.startRecallFromHello(userId);
        }
    }

    private void toggleControlSelection(ImageButton button, int activeImageSource,
                                        int inactiveImageSource) {
        // The image is chosen from the state before the flip. For example, an unselected button
        // gets the active image and then becomes selected.
        if (!button.isSelected()) {
            button.setImageResource(activeImageSource);
        } else {
            button.setImageResource(inactiveImageSource);
        }
        button.setSelected(!button.isSelected());
    }

    public void removeMemberFromGroupCall(RemovedMemberModel model) {
        runOnUiThread(() -> adapter.removeMember(model));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("WebRtc_calls", "onConfigurationChanged " + newConfig.orientation);

        // Landscape hides the controls and member list so the video can use the whole screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(() -> {
                llControlsLayout.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
            });
        } else {
            runOnUiThread(() -> {
                llControlsLayout.setVisibility(VISIBLE);
                recyclerView.setVisibility(VISIBLE);
            });
        }

        // The full-size remote layout is reapplied after rotation. The local box keeps the
        // position set in setupLocalRenderer.
        runOnUiThread(() -> {
            remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y, REMOTE_WIDTH, REMOTE_HEIGHT);
            remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            remoteRender.setMirror(false);
            remoteRender.requestLayout();
        });
    }

    public void userToggled(ToggleCallTypeModel model) {
        CallMemberModel callMemberModel = new CallMemberModel();
        // A false flag becomes null, matching the convention in the remote stream handler.
        callMemberModel.setHasVideoEnabled(!model.isVideo() ? null : model.isVideo());
        callMemberModel.setHasAudioEnabled(model.isAudio() ? model.isAudio() : null);
        runOnUiThread(() -> adapter.updateMemberTogglingButtons(callMemberModel, model.getUserId()));
    }

    // shows or hides the controls and members layout
    public void toggleControlsVisibility(boolean show) {
        if (show) {
            runOnUiThread(() -> {
                llControlsLayout.setVisibility(VISIBLE);
                recyclerView.setVisibility(VISIBLE);
            });
        } else {
            runOnUiThread(() -> {
                llControlsLayout.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
            });
        }
    }

    private void runOnUiThread(Runnable r) {
        // Even when called on the main thread, the Runnable is deferred to a later loop pass
        // rather than run immediately.
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Interface for activity callbacks
     */
    public interface Actions {
        void startRecallRinging(int userId);

        void switchCamera();

        void endCall();

        void toggleChat(boolean isRemoteStreamingAtTheMoment);

        void toggleSpeaker();

        void toggleMic(boolean isCameraActive, boolean isMicActive);

        void toggleCamera(boolean isMicActive);

        void initTransfer();
    }

    public interface ActionsForTransferredCallInHello {
        void startRecallFromHello(int userId);

        void endCallInHello();

        void toggleChatInHello();

        void toggleMyStreamsOnHello(boolean showCamera, boolean enableMic);
    }

    // adds bottom spacing below every item except the last one
    public class CallMembersItemDecoration extends RecyclerView.ItemDecoration {
        private final int extraBottomSpacing;

        CallMembersItemDecoration(Context context) {
            // The spacing is read once, in pixels, from the dimension resource.
            extraBottomSpacing = context.getResources().getDimensionPixelSize(R.dimen.call_members_item_decoration);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);
            // With 3 items, positions 0 and 1 get bottom spacing and position 2 gets none.
            boolean isLastItem = (itemPosition == parent.getAdapter().getItemCount() - 1);

            if (isLastItem) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, extraBottomSpacing);
            }
        }
    }
}
