package com.elrelix.chat;

import android.Manifest;
import android.animation.Animator;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.ProximitySensorInteractor;
import com.elrelix.utils.SimpleAnimationListener;
import com.elrelix.webrtc.AppRTCAudioManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

/**
 * A service that shows call screens as overlay windows through WindowManager and renders video
 * with VideoRendererGui.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {

    protected boolean callOnMyDevice;
    protected boolean isFullScreen;
    protected boolean isGroupCall;
    protected int callType;
    /**
     * 0 means no transfer target, 1 means TV and 2 means app. It is written by the drag handler
     * and read on release.
     */
    private int actionSelected;
    TextView tvLocationLiveStream;
    /**
     * True from the long press that shows the TV/app buttons until the finger is lifted.
     */
    private boolean isTransferCallLayoutVisible;
    private CompoundButton.OnCheckedChangeListener movementDetectionCheckedListener;
    protected View.OnTouchListener socketServiceOnTouchListener;
    protected boolean DeviceMuted;
    protected boolean flagReset;
    protected boolean DeviceShowConversation;
    protected boolean tvShow;
    protected boolean DeviceCallActive;
    protected Integer DeviceCallActiveDevice;
    protected Integer DeviceCallActionType;
    protected boolean isIamCaller;
    protected WindowManager.LayoutParams outgoingParams;
    protected WindowManager.LayoutParams outgoingParamsMinimized;
    protected AppRTCAudioManager audioManager;
    protected Context context;
    private boolean isLiveStreamCall;
    protected ChatApplication globApp;
    protected String currentCallGroupId;
    protected RelativeLayout outgoingCall;
    protected RelativeLayout outgoingCallMinimized;
    private View menuItemsExceptDisconnect;
    protected View menuBar;
    protected WindowManager windowManager;
    protected ArrayList<VideoOfferGroupUserView> members;
    protected LayoutInflater inflater;
    protected RendererCommon.ScalingType scalingType;
    protected GLSurfaceView videoView;
    protected TextView typeConnection;
    protected AnimationDrawable animDots;
    protected VideoRenderer.Callbacks remoteRender;
    protected VideoRenderer.Callbacks localRender;
    protected Handler handler;
    protected ListView listUsers;
    protected GroupCallAdapter userAdapter;
    public MelrerioCallData tempCallData;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected Integer TV_ID;
    protected HubConnection chatconnection;
    private ProximitySensorInteractor proximitySensorInteractor;
    private boolean isSecurityCameraCall;

    /**
     * Builds the call overlays for the current call. Audio calls also get a minimized bubble.
     * Setup wires every control, routes audio, and starts ringing or the peer connection unless
     * the call is active on another device. Requires inflater, windowManager, handler and globApp
     * to be set.
     */
    protected void initOutgoingCall(final boolean initiator, final String fullName, final String profilePic, final String currentJob) {
        // Set on every call, even when the connection is missing.
        flagReset = true;
        Log.d("Socket", "flagReset " + flagReset);
        Log.d("Socket", "\n\n" + "fullName " + fullName + "\n\n");
        // All call UI depends on the SignalR connection. Without it, only a toast is shown and no
        // windows are created or changed.
        if (chatconnection != null) {
            tvShow = false;
            DeviceMuted = false;
            DeviceShowConversation = false;

            if (callType == 1) {

                outgoingCallMinimized = (RelativeLayout) inflater.inflate(R.layout.webrtc_outgoing_call_audio_minimized, null);
                outgoingCallMinimized.setVisibility(View.INVISIBLE);

                // Despite the name, this is 80 dp converted to pixels, not a density. At a scale
                // of 2.0 it gives a 160 px square bubble.
                int density = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());


                // A small overlay window that keeps the screen on. It is not focusable, so key
                // input stays with whatever is underneath. It is added immediately but starts
                // INVISIBLE.
                outgoingParamsMinimized = new WindowManager.LayoutParams(density, density,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                windowManager.addView(outgoingCallMinimized, outgoingParamsMinimized);
                SimpleDraweeView profilePicFresco = (SimpleDraweeView) outgoingCallMinimized.findViewById(R.id.profilePic);
                final ChatUserViewModel user = new ChatUserViewModel();
                user.IsGroup = isGroupCall;
                user.WithPicture = true;
                user.GroupId = currentCallGroupId;
                user.ProfilePicture = profilePic;
                ChatProfilePicureUtils picureUtils = new ChatProfilePicureUtils(context);
                picureUtils.loadProfileImage(user, profilePicFresco, fullName, true);

            }

            // The full-screen layout is inflated once and then reused. Every later call to this
            // method rebinds views and replaces all listeners on it.
            if (outgoingCall == null) {
                outgoingCall = (RelativeLayout) inflater.inflate(R.layout.webrtc_outgoing_call, null);
            }
            Log.d("Socket", "initView");
            // Unlike the bubble, this window has no FLAG_NOT_FOCUSABLE. Without that flag it can
            // take key input, which the live stream description field relies on for typing.
            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, PixelFormat.TRANSLUCENT);
            outgoingParams.gravity = Gravity.CENTER;
            menuBar = outgoingCall.findViewById(R.id.frOutgoingMenubar);
            menuItemsExceptDisconnect = outgoingCall.findViewById(R.id.extraMenuItems);
            videoView = (GLSurfaceView) outgoingCall.findViewById(R.id.glOutgoingView);

            typeConnection = (TextView) outgoingCall.findViewById(R.id.txtCallStatusTime);
            TextView txtTitle = (TextView) outgoingCall.findViewById(R.id.txtTitle);
            ImageView buttonSwitchCamera = (ImageView) outgoingCall.findViewById(R.id.button_switch_camera);
            ImageView buttonToggleCamera = (ImageView) outgoingCall.findViewById(R.id.button_camera);
            ImageButton buttonSwitchSpeaker = (ImageButton) outgoingCall.findViewById(R.id.button_switch_speaker);
            ImageButton btn_chat = (ImageButton) outgoingCall.findViewById(R.id.button_chat);
            final ImageButton btnMute = (ImageButton) outgoingCall.findViewById(R.id.button_mute);
            ImageButton ibDisconnect = (ImageButton) outgoingCall.findViewById(R.id.ibDisconnect);
            LinearLayout titleBar = (LinearLayout) outgoingCall.findViewById(R.id.title);
            TextView tvconnecting = (TextView) outgoingCall.findViewById(R.id.tvconnecting);
            final Button btnTV = (Button) outgoingCall.findViewById(R.id.ivTransferToTv);
            final Button btnApp = (Button) outgoingCall.findViewById(R.id.ivTransferToApp);
            ImageButton btnAnswerOnTv = (ImageButton) outgoingCall.findViewById(R.id.btnAnswerOnTv);
            RelativeLayout rlOnGoingCall = (RelativeLayout) outgoingCall.findViewById(R.id.rlOutgoingView);
            final RelativeLayout rlDevicesList = (RelativeLayout) outgoingCall.findViewById(R.id.rlDevicesList);
            final LinearLayout llMyCameraView = (LinearLayout) outgoingCall.findViewById(R.id.llMyCameraView);
            listUsers = (ListView) outgoingCall.findViewById(R.id.list_users);

            if (callType == 2) {
                buttonToggleCamera.setEnabled(true);
            } else {
                buttonToggleCamera.setEnabled(false);
            }
            // The name is parsed as HTML, so markup and entities in it are interpreted.
            txtTitle.setText(Html.fromHtml(fullName));


            // Hiding chat button if Call On My Device and 1 to 1 call
            if (callOnMyDevice && !isGroupCall)
                btn_chat.setVisibility(View.GONE);

            if (callType == 1) {
                Log.d("Socket", "initView -  1-1 Audio");
                videoView.setVisibility(View.GONE);
                llMyCameraView.setVisibility(View.GONE);
                Log.d("Socket", "initView -  1-1 Audio");
                // Show status and connection dots for a call on this device or on another device
                if (!DeviceCallActive) {
                    // A callee whose call is not on a device keeps the layout's own status text.
                    if (isIamCaller) {
                        typeConnection.setText("Ringing...");
                    }
                } else {
                    // Only action type 1 reads "Call from device". A null or any other value falls
                    // back to "Answered on device".
                    if (DeviceCallActionType != null && DeviceCallActionType.intValue() == 1) {
                        typeConnection.setText("Call from device...");
                    } else {
                        typeConnection.setText("Answered on device...");
                    }
                }
                if (!DeviceCallActive) {
                    outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
                    animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
                    // Started through the handler instead of directly during setup.
                    handler.post(() -> animDots.start());
                }
            }

            if (callType == 1 && isGroupCall) {
                videoView.setVisibility(View.GONE);
                llMyCameraView.setVisibility(View.GONE);
            }

            if (callType == 2 || callType == 3) {
                // The camera can only be switched when the call runs on this phone, not when it is
                // active on another device.
                buttonSwitchCamera.setVisibility(DeviceCallActive ? View.GONE : View.VISIBLE);

                buttonToggleCamera.setSelected(true);
                buttonToggleCamera.setImageResource(R.drawable.ico_black_end_video_active);


                llMyCameraView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                // Create video renderers.
                VideoRendererGui.setView(videoView, null);
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

                // Create remote renderer.
                remoteRender = VideoRendererGui.create(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);

                // Create local renderer, hidden for live stream and security camera calls.
                if (isLiveStreamCall || isSecurityCameraCall)
                    localRender = VideoRendererGui.create(0, 0, 0, 0, scalingType, true);
                else
                    localRender = VideoRendererGui.create(0, 0, 100, 100, scalingType, true);

                // This call type gets the video views but no camera switch or toggle.
                if (callType == 3) {
                    buttonSwitchCamera.setVisibility(View.GONE);
                    buttonToggleCamera.setVisibility(View.GONE);
                }
            }

            // Audio-only calls are locked to portrait, and the others follow the sensor. The
            // security camera branch further down overrides this with landscape, so it must stay
            // after this point.
            if (callType == 1) {
                outgoingCallMinimized.setOnTouchListener(socketServiceOnTouchListener);
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            } else
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

            if (isGroupCall) {
                userAdapter = new GroupCallAdapter(context, this, callType == 2, isIamCaller);
                // Participants are listed only when the call is not running on another device. The
                // user's own entry and the TV_ID entry are skipped, and null values are ignored.
                if (!DeviceCallActive && callUser != null) {
                    Iterator keySetIterator = callUser.entrySet().iterator();
                    while (keySetIterator.hasNext()) {
                        Map.Entry<String, MelrerioCallData> key = (Map.Entry<String, MelrerioCallData>) keySetIterator.next();
                        // Add only other participant to List
                        if (key.getValue() != null && key.getValue().offer.CalleeInt != getMe().UserId && key.getValue().offer.CalleeInt != TV_ID) {
                            // Display fields are copied from the member whose ProfileIdInt matches
                            // the callee. Entries with no match keep whatever they already had.
                            if (members != null && members.size() > 0) {
                                for (VideoOfferGroupUserView vgu : members) {
                                    if (vgu.ProfileIdInt == key.getValue().offer.CalleeInt) {
                                        key.getValue().offer.ProfilePicture = vgu.ProfilePicture;
                                        key.getValue().userName = vgu.FullName;
                                        key.getValue().profilePic = vgu.ProfilePicture;
                                        key.getValue().userJob = vgu.CurrentJob;
                                    }
                                }
                            }

                            userAdapter.add(key.getValue());
                            Log.d("Socket", "adapter " + globApp.getUserLoggedInfo().Id);
                        }

                    }
                }

                listUsers.setAdapter(userAdapter);

                Log.d("Socket", "blend userAdapter " + userAdapter.getCount());

                // Answering on a TV is never offered for group calls. The check near the end
                // repeats this rule.
                btnAnswerOnTv.setVisibility(View.GONE);
            } else {
                Log.d("Socket", "Before Adapter " + globApp.getUserLoggedInfo().Id);
                userAdapter = new GroupCallAdapter(context, this, callType == 2, isIamCaller);
                // For one-to-one calls the adapter shows tempCallData, so it must be set before
                // this runs. It is filled from this method's arguments.
                tempCallData.profilePic = profilePic;
                tempCallData.userName = fullName;
                tempCallData.userJob = currentJob;
                userAdapter.add(tempCallData);
                listUsers.setAdapter(userAdapter);
                Log.d("Socket", "After Adapter" + globApp.getUserLoggedInfo().Id);

                // ChatTVDeviceList must be non-null here, since its size is read without a check.
                if (getMe().ChatTVDeviceList.size() > 0)
                    btnAnswerOnTv.setVisibility(View.VISIBLE);
            }
            btnMute.setSelected(true);
            btnMute.setImageResource(R.drawable.ic_microphone_active);

            View overlayView = outgoingCall.findViewById(R.id.overlay);

            View outgoingContainer = outgoingCall.findViewById(R.id.outgoingContainer);
            int transBlue = ContextCompat.getColor(getApplicationContext(), R.color.trans_blue);

            View.OnTouchListener onTouchListener = new View.OnTouchListener() {
                private float originalYTouchPosition;
                private float distanceFromTopAfterScaling;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.d("ScaleAnimation", "outgoingContainerTouchOverlay touch,  isTransferCallLayoutVisible: " + isTransferCallLayoutVisible);

                    // The origin is recorded on every ACTION_DOWN, even before the transfer layout
                    // is visible. The long click that reveals the layout fires later in the same
                    // gesture, so the drag must be measured from this touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        onActionDown(event);
                    }

                    boolean isIntercepted = false;

                    // Returning false until the long click has fired lets the view's default
                    // handling detect that long click. Once the layout is visible, moves and the
                    // release are consumed here.
                    if (isTransferCallLayoutVisible) {
                        isIntercepted = true;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                onMove(event);
                                break;

                            case MotionEvent.ACTION_UP:
                                onActionUp();
                                break;
                        }
                    }

                    return isIntercepted;
                }

                private void onActionUp() {
                    // Action 1 (TV) and action 2 (app) both restore their button's idle look and
                    // then run the same btnAnswerOnTv click. Action 0 only closes the layout.
                    switch (actionSelected) {
                        case 1:
                            btnTV.setTextColor(Color.WHITE);
                            btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);
                            btnAnswerOnTv.callOnClick();
                            break;

                        case 2:
                            btnApp.setTextColor(Color.WHITE);
                            btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                            btnAnswerOnTv.callOnClick();
                            break;
                    }

                    // Cleared before the animations start, so any further touch in this gesture is
                    // no longer intercepted.
                    isTransferCallLayoutVisible = false;

                    // Only btnApp carries the end listener. It hides both buttons, which works
                    // because btnTV fades over the same 300 ms.
                    btnApp.animate().setDuration(300).alpha(0).setListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            btnApp.setVisibility(View.INVISIBLE);
                            btnTV.setVisibility(View.INVISIBLE);

                            // Alpha goes back to 1 once the buttons are invisible, so they are not
                            // left fully transparent.
                            btnApp.setAlpha(1.0f);
                            btnTV.setAlpha(1.0f);
                        }
                    });

                    btnTV.animate().setDuration(300).alpha(0);
                    // Animating the translation to 0 returns the container to its layout position
                    // after the setY calls made while dragging.
                    outgoingContainer.animate().translationY(0).setDuration(300);

                    scaleView(outgoingContainer, 0.8f, 1.0f);

                    Log.d("ScaleAnimation", "outgoingContainer was scaled up");
                }

                private void onMove(MotionEvent event) {
                    float currentYTouchPosition = event.getRawY();
                    float distanceFromOriginalTouchPosition = currentYTouchPosition - originalYTouchPosition;

                    boolean isUpwardMove = distanceFromOriginalTouchPosition < 0;
                    // The threshold is twice the half-loss, which is the full 20% of the container
                    // height. A shorter drag in either direction selects nothing.
                    boolean isValidMoveDistance = Math.abs(distanceFromOriginalTouchPosition) > distanceFromTopAfterScaling * 2;

                    // Reset on every move so that only the finger's final position decides what
                    // ACTION_UP does. Moving back inside the threshold cancels an earlier pick.
                    actionSelected = 0;

                    if (isValidMoveDistance) {
                        // Dragging up picks the TV only while the call is not already on a device.
                        // Dragging down picks the app only while it is. A drag the wrong way for
                        // the current state deselects both buttons and leaves actionSelected at 0.
                        if (isUpwardMove && !DeviceCallActive) {
                            selectTVButton();
                            actionSelected = 1;
                        } else if (!isUpwardMove && DeviceCallActive) {
                            selectAppButton();
                            actionSelected = 2;
                        } else {
                            deselectTvAndAppButtons();
                        }
                    } else {
                        deselectTvAndAppButtons();
                    }

                    // The container follows the finger by the signed drag distance, whether or not
                    // a target is selected.
                    outgoingContainer.setY(distanceFromOriginalTouchPosition);
                }

                private void deselectTvAndAppButtons() {
                    btnTV.setTextColor(Color.WHITE);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);

                    btnApp.setTextColor(Color.WHITE);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                }

                private void selectTVButton() {
                    btnTV.setTextColor(transBlue);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up_blue, 0, 0);

                    btnApp.setTextColor(Color.WHITE);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down);
                }

                private void selectAppButton() {
                    btnTV.setTextColor(Color.WHITE);
                    btnTV.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.next_up, 0, 0);

                    btnApp.setTextColor(transBlue);
                    btnApp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.next_down_blue);
                }

                private void onActionDown(MotionEvent event) {
                    actionSelected = 0;

                    // Half of the height lost when the container is scaled down to 0.8
                    float currentViewHeight = outgoingContainer.getHeight();
                    // Example: a 500 px tall container gives 500 * 0.2 / 2 = 50 px. onMove doubles
                    // this, so the finger must travel 100 px before a transfer target is picked.
                    distanceFromTopAfterScaling = currentViewHeight * (1.0f - 0.8f) / 2;

                    originalYTouchPosition = event.getRawY();
                }
            };

            // The transfer layout is only offered for one-to-one calls. For group calls, returning
            // false leaves the long press unconsumed.
            View.OnLongClickListener onLongClickListener = v -> {
                if (!isGroupCall) {
                    Log.d("ScaleAnimation", "show TransferCallLayout");
                    isTransferCallLayoutVisible = true;

                    btnTV.setVisibility(View.VISIBLE);
                    btnApp.setVisibility(View.VISIBLE);

                    scaleView(outgoingContainer, 1f, 0.8f);

                    btnApp.animate().setDuration(300).alpha(1);
                    btnTV.animate().setDuration(300).alpha(1);

                    return true;
                }

                return false;
            };

            outgoingContainer.setOnTouchListener(onTouchListener);
            outgoingContainer.setOnLongClickListener(onLongClickListener);

            ibDisconnect.setOnClickListener(v -> {

                // For one-to-one calls not running on a device, this records 2 for video and 1 for
                // anything else before hanging up.
                if (!DeviceCallActive) {
                    if (!isGroupCall)
                        globApp.setPointedType(callType == 2 ? 2 : 1);
                }
                // Cancel call – IsGroup = false & From My Device
                if (!isGroupCall) {
                    // Only a caller whose call is still on this phone cancels the pending offer.
                    // Every other one-to-one case goes through the device disconnect.
                    if (isIamCaller && !DeviceCallActive && callUser != null)
                        OnCancelCall(callUser.get(callUserLastProfileId()));
                    // Disconnect Call – IsGroup = false & From Device
                    else
                        ChatEngineProvider.getEngine().OnMyOneToOneLoginDevice_DisconnectCall(chatconnection);
                } else {
                    if (!DeviceCallActive) {
                        if (isIamCaller){
                            if (callUser != null) {
                                // More than two entries in callUser selects the group path. Two or
                                // fewer take the two-party variant.
                                if (callUser.size() > 2)
                                    OnDeclineCallMobileGroup(null);
                                else ChatEngineProvider.getEngine().OnMyOneToOneLoginDevice_DisconnectCall(chatconnection);
                            }
                        }
                        else {
                            if (callUser != null) {
                                if (callUser.size() > 2){
                                    OnDisconnectGroupCallDevice(null);
                                }
                                else {
                                    OnCancelGroupCallDevice(null);
                                }
                            }
                        }
                    } else {
                        if (isIamCaller) {
                            if (callUser != null) {
                                if (callUser.size() > 2)
                                    OnDeclineCallGroupOnDevice(globApp.getUserLoggedInfo().GroupCallData);
                                else
                                    OnDeclineCallGroupOnDevice(getHelloDevicebyId(DeviceCallActiveDevice).tempOffer);
                            }
                        }
                        else {
                            if (callUser != null) {
                                if (callUser.size() > 2)
                                    OnDisconnectGroupCallOnDevice(globApp.getUserLoggedInfo().GroupCallData);
                                else
                                    OnCancelGroupCallOnDevice(globApp.getUserLoggedInfo().GroupCallData);    // or all left except caller
                            }
                        }
                    }
                }

                if (listUsers!=null)
                    listUsers.setVisibility(View.GONE);

                // Cleared only after the disconnect calls above, since they read entries from
                // callUser.
                if (callUser!=null)
                    callUser.clear();

                // A security camera call was forced to landscape, so the sensor is given back
                // control of orientation on hang-up.
                if (isSecurityCameraCall)
                    outgoingParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            });

            buttonToggleCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buttonToggleCamera.setSelected(!buttonToggleCamera.isSelected());
                    isVideoEnabled = buttonToggleCamera.isSelected();
                    buttonToggleCamera.setImageResource(isVideoEnabled ? R.drawable.ico_black_end_video_active : R.drawable.ico_black_end_video);
                    if (peerConnectionClient != null)
                        peerConnectionClient.enableVideo(isVideoEnabled);
                    // In one-to-one calls only the caller sends the video mute event. A one-to-one
                    // callee changes its local video state only.
                    if (isIamCaller && !isGroupCall)
                        OnVideoMuteEvent(callUser.get(callUserLastProfileId()), isVideoEnabled);
                    else if (isGroupCall)
                        EnableDisableVideo(callUser, isVideoEnabled, globApp.getUserLoggedInfo().GroupCallData);

                    if (isVideoEnabled)
                        videoView.setVisibility(View.VISIBLE);
                    else
                        videoView.setVisibility(View.GONE);
                }
            });

            btnAnswerOnTv.setOnClickListener(v -> {
                if (!isGroupCall)
                    rlDevicesList.setVisibility(View.VISIBLE);
            });
            // Tapping the backdrop of the devices list closes it.
            rlDevicesList.setOnClickListener(v -> rlDevicesList.setVisibility(View.GONE));

            btn_chat.setOnClickListener(v -> {
                rlOnGoingCall.setVisibility(View.GONE);
                ImageButton ibClose = (ImageButton) outgoingCall.findViewById(R.id.ibClose);
                // Each tap on chat installs a fresh close listener, replacing the previous one.
                ibClose.setOnClickListener(v1 -> rlOnGoingCall.setVisibility(View.VISIBLE));
            });

            buttonSwitchCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (peerConnectionClient == null)
                        return;
                    VideoCapturer capturer = peerConnectionClient.getVideoCapturer();
                    // Only camera capturers can switch cameras. Any other capturer makes the tap a
                    // no-op.
                    if ((capturer != null) && (capturer instanceof CameraVideoCapturer))
                        ((CameraVideoCapturer) capturer).switchCamera(null);
                }
            });

            btnMute.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnMute.setSelected(!btnMute.isSelected());
                    // The button is selected while the microphone is active
                    isMicMuted = !btnMute.isSelected();
                    btnMute.setImageResource(isMicMuted ? R.drawable.ic_microphone_end : R.drawable.ic_microphone_active);
                    if (peerConnectionClient != null)
                        peerConnectionClient.setAudioEnabled(!isMicMuted);

                    if (!isGroupCall) {

                        // In one-to-one calls nothing is sent while the call is on a device. A
                        // callee only records the mute flag on its own offer.
                        if (!DeviceCallActive) {
                            if (isIamCaller) {
                                OnMuteEvent(callUser.get(callUserLastProfileId()), isMicMuted);
                            } else {
                                callUser.get(callUserLastProfileId()).offer.vIsMute = isMicMuted;
                            }
                        }
                    } else {
                        OnMuteEvent(globApp.getUserLoggedInfo().GroupCallData, isMicMuted);
                    }
                    // On Mute/Unmute Mobile Call
                    if (userAdapter != null)
                        userAdapter.notifyDataSetChanged();


                }
            });


            buttonSwitchSpeaker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // In audio calls the button always stays selected and only the icon tracks the
                    // speaker. Proximity blanking applies only with the earpiece: turning the
                    // speaker on removes the sensor listeners and clears the overlay, and turning
                    // it off sets them up again.
                    if (callType == 1) {
                        buttonSwitchSpeaker.setSelected(true);
                        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
                        buttonSwitchSpeaker.setImageResource(audioManager.isSpeakerphoneOn() ? R.drawable.ic_audio_active : R.drawable.ic_audio_end);
                        if (audioManager.isSpeakerphoneOn()) {
                            proximitySensorInteractor.removeAllListeners();
                            overlayView.setBackgroundColor(0);
                        } else {
                            setupProximityOverlayView(overlayView);
                        }
                    } else {

                        audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
                        // In video calls the selected state follows the speaker, unlike in audio
                        // calls.
                        buttonSwitchSpeaker.setSelected(audioManager.isSpeakerphoneOn());
                        buttonSwitchSpeaker.setImageResource(audioManager.isSpeakerphoneOn() ? R.drawable.ic_audio_active : R.drawable.ic_audio_end);
                    }

                }
            });


            isFullScreen = true;
            // The menu bar hides 2.5 s after this message is handled, but never during a live
            // stream.
            handler.post(() -> {
                int delay = 2500;
                if (!isLiveStreamCall)
                    handler.postDelayed(() -> setHide(menuBar), delay);
            });

            // Ringing, audio routing and the peer connection are only set up when the call is not
            // already active on another device.
            if (!DeviceCallActive) {
                if (!initiator) {
                    if (!isSecurityCameraCall && !isLiveStreamCall) {
                        // Incoming calls ring, except security camera and live stream calls.
                        startRinging(1);
                    }
                } else {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    // When placing a call, audio goes to the earpiece. Other call types go to the
                    // speaker unless a wired headset is plugged in.
                    if (callType == 1)
                        audioManager.setSpeakerphoneOn(false);
                    else {
                        if (!audioManager.isWiredHeadsetOn()) {
                            audioManager.setSpeakerphoneOn(true);
                        }
                    }
                }
                // Missing permissions only produce a warning. The peer connection below is still
                // initialised.
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "Camera and/or microphone permissions are not enabled.\nGo to app permissions and enable those permission in order to make\\receive calls.", Toast.LENGTH_LONG).show();
                }
                if (!isGroupCall)
                    initPeerConnectionForOne(initiator, callUserLastProfileId());
                else
                    initPeerConnection();
            }

            if (audioManager!=null) {
                // Only the button state is set here. The speaker route itself was chosen above
                // when placing the call.
                if (!audioManager.isWiredHeadsetOn() && callType == 2) {
                    buttonSwitchSpeaker.setSelected(true);
                    buttonSwitchSpeaker.setImageResource(R.drawable.ic_audio_active);
                }
            }

            if (getMe().ChatTVDeviceList.size() > 0)
                if (!isGroupCall)
                    btnAnswerOnTv.setVisibility(View.VISIBLE);

            if (isSecurityCameraCall) {

                // Hide not necessary views for Security Camera call
                RelativeLayout rlscreenSecurity = (RelativeLayout) outgoingCall.findViewById(R.id.rlscreenSecurity);
                TextView tvscreenSecurityRoomName = (TextView) outgoingCall.findViewById(R.id.screenSecurityRoomName);
                CheckBox screenSecurityCheckBox = (CheckBox) outgoingCall.findViewById(R.id.screenSecurityCheckBox);
                ImageButton screenSecurityMicrophone = (ImageButton) outgoingCall.findViewById(R.id.screenSecurityMicrophone);
                ImageButton screenSecurityMinimize = (ImageButton) outgoingCall.findViewById(R.id.screenSecurityMinimize);

                videoView.setBackgroundColor(getResources().getColor(R.color.black));

                listUsers.setVisibility(View.INVISIBLE);
                btn_chat.setVisibility(View.INVISIBLE);
                btnMute.setVisibility(View.INVISIBLE);
                buttonSwitchSpeaker.setVisibility(View.INVISIBLE);
                buttonToggleCamera.setVisibility(View.INVISIBLE);
                btnAnswerOnTv.setVisibility(View.INVISIBLE);
                buttonSwitchCamera.setVisibility(View.INVISIBLE);
                ibDisconnect.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                tvconnecting.setVisibility(View.VISIBLE);

                // Runs after the orientation chosen earlier and overrides it.
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

                tvscreenSecurityRoomName.setText(Html.fromHtml(fullName));

                // The audio manager has to exist before the microphone is muted. Security camera
                // calls start muted.
                if (audioManager == null)
                    initAudioManager();

                audioManager.setMicrophoneMute(true);

                screenSecurityMicrophone.setOnClickListener(v2 -> {

                    audioManager.setMicrophoneMute(!audioManager.isMicrophoneMute());
                    screenSecurityMicrophone.setSelected(audioManager.isMicrophoneMute());
                    screenSecurityMicrophone.setImageResource(audioManager.isMicrophoneMute() ? R.drawable.ic_microphone_active : R.drawable.ic_microphone_end);

                });

                screenSecurityMinimize.setOnClickListener(v2 -> {
                    // The bubble is only built for audio calls. For any other call type this tap
                    // does nothing.
                    if (outgoingCallMinimized == null || outgoingParamsMinimized == null)
                        return;

                    // WindowManager refuses a view that is already attached, so the bubble is
                    // removed before being re-added with new size and gravity.
                    if (outgoingCallMinimized.getParent() != null)
                        windowManager.removeView(outgoingCallMinimized);

                    outgoingParamsMinimized.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    outgoingParamsMinimized.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                    outgoingParamsMinimized.gravity = Gravity.NO_GRAVITY;
                    windowManager.addView(outgoingCallMinimized, outgoingParamsMinimized);

                });

                rlscreenSecurity.setVisibility(View.VISIBLE);

                ChatUserTvDevicesModel helloDevice = getHelloDevicebyId(DeviceCallActiveDevice);
                // getHelloDevicebyId must return a device for DeviceCallActiveDevice, since its
                // field is read without a check.
                screenSecurityCheckBox.setChecked(helloDevice.isMotionDetectionOn);

                screenSecurityCheckBox.setOnCheckedChangeListener(movementDetectionCheckedListener);
            }

            if (isLiveStreamCall) {

                RelativeLayout rlLiveStream = (RelativeLayout) outgoingCall.findViewById(R.id.rlLiveStream);
                ImageButton ibCloseLiveStream = (ImageButton) outgoingCall.findViewById(R.id.ibCloseLiveStream);
                CircularImageView imgProfileLiveStream = (CircularImageView) outgoingCall.findViewById(R.id.imgProfileLiveStream);
                TextView tvProfileNameLiveStream = (TextView) outgoingCall.findViewById(R.id.tvProfileNameLiveStream);
                EditText tvAddDescriptionLiveStream = (EditText) outgoingCall.findViewById(R.id.tvAddDescriptionLiveStream);
                tvLocationLiveStream = (TextView) outgoingCall.findViewById(R.id.tvLocationLiveStream);
                TextView tvVisibilityLiveStream = (TextView) outgoingCall.findViewById(R.id.tvVisibilityLiveStream);

                rlLiveStream.setVisibility(View.VISIBLE);

                listUsers.setVisibility(View.INVISIBLE);
                btn_chat.setVisibility(View.INVISIBLE);
                btnMute.setVisibility(View.INVISIBLE);
                buttonSwitchSpeaker.setVisibility(View.INVISIBLE);
                buttonToggleCamera.setVisibility(View.INVISIBLE);
                buttonSwitchCamera.setVisibility(View.GONE);
                btnAnswerOnTv.setVisibility(View.INVISIBLE);
                ibDisconnect.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                tvconnecting.setVisibility(View.VISIBLE);

                if (audioManager == null)
                    initAudioManager();

                audioManager.setMicrophoneMute(true);

                // Starts empty and is handed as is to the visibility dialog.
                ArrayList<VisibilityListItem> VisibilityList = new ArrayList<>();

                // Any pointed type outside 1..3 is passed on as 0.
                int pointedType = 0;
                if (globApp.getPointedType() == 1)
                    pointedType = 1;
                else if (globApp.getPointedType() == 2)
                    pointedType = 2;
                else if (globApp.getPointedType() == 3)
                    pointedType = 3;

                tvProfileNameLiveStream.setText(Html.fromHtml(getMe().FullName));
                handler.post(() -> ChatProfilePicureUtils.setUserProfileImage(globApp.getUserLoggedInfo(), context, imgProfileLiveStream));

                outgoingCall.findViewById(R.id.btnStartLiveBroadcasting).setOnClickListener(v2 -> {

                    // The keyboard is closed before the broadcast starts.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(tvAddDescriptionLiveStream.getWindowToken(), 0);

                    LiveBroadcastStart(tvAddDescriptionLiveStream);
                });

                ibCloseLiveStream.setOnClickListener(v2 -> {

                    NewAlertDialog dialog = new NewAlertDialog(this);
                    dialog.setTitle("Are you sure you want to close This LiveStream?");
                    dialog.setPositiveButton("Yes ", (dialog1, which) -> {

                        ChatEngineProvider.getEngine().OnMyOneToOneLoginDevice_DisconnectCall(chatconnection);
                        listUsers.setVisibility(View.GONE);

                        if (callUser != null)
                            callUser.clear();

                        if (isSecurityCameraCall) {
                            outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                        }

                    });
                    dialog.setNegativeButton("No", (dialog1, which) -> dialog1.dismiss());
                    dialog.create().show();


                });

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is forced open so the description can be typed straight away.
                inputMethodManager.toggleSoftInputFromWindow(tvAddDescriptionLiveStream.getWindowToken(),
                        InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                tvAddDescriptionLiveStream.requestFocus();

                int finalPointedType = pointedType;
                tvVisibilityLiveStream.setOnClickListener(v -> showVisibilityDialog(VisibilityList, finalPointedType, tvVisibilityLiveStream));

            }


            // Covers calls where neither special branch created the audio manager.
            if (audioManager == null)
                initAudioManager();

            // The proximity overlay is only kept for audio calls on the earpiece. Every other case
            // removes the sensor listeners and clears the overlay.
            if (callType == 1 && !audioManager.isSpeakerphoneOn())
                setupProximityOverlayView(overlayView);
            else {
                proximitySensorInteractor.removeAllListeners();
                overlayView.setBackgroundColor(0);
            }

            // Runs last so the layout adjustment sees every visibility change made above.
            updateViewsBasedOnOrientation(getResources().getConfiguration());
        } else {
            Toast.makeText(context, " Signal-R problem", Toast.LENGTH_LONG).show();
        }
    }
}
