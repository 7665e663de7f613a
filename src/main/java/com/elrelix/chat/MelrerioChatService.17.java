package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.VisibiltyListChatLibraryAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.VisibilityListItem;
import com.elrelix.models.tv_models.TVLiveStartParams;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;
import com.elrelix.utils.ProximitySensorInteractor;
import com.elrelix.webrtc.AppRTCAudioManager;
import com.elrelix.webrtc.SocketClientInfo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * Service that drives the floating call windows added through WindowManager and relays call
 * controls to a paired TV device with ChatTVCommands. The click handlers below take the view they
 * act on as an argument; the trailing View is the clicked view and is not read.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {
    protected AppRTCAudioManager audioManager;

    protected Context context;

    protected ImageLoader mImageLoader;

    protected ChatApplication globApp;

    protected View.OnTouchListener socketServiceOnTouchListener;

    protected boolean DeviceShowConversation, DeviceMuted;
    protected boolean DeviceCallStatus, DeviceCallActive;
    protected boolean DeviceTransferToTVDeviceInProgress;
    protected Integer DeviceCallActiveDevice;
    protected boolean isFullScreen;
    protected boolean isInCall;
    protected boolean isPhoneSpeakerMute;

    protected View menuBar;

    protected LayoutInflater inflater;

    private boolean isTransferCallLayoutVisible;

    protected Handler handler;
    protected AnimationDrawable animDots;
    private boolean isSecurityCameraCall;
    private boolean isUserCallingDeviceDirectly;
    /**
     * Scales around the view's centre over 300 ms.
     */
    public void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                startScale, endScale, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(300);
        v.startAnimation(anim);
    }
    private boolean isLiveStreamCall;


    protected String currentCallGroupId;
    protected int callType;
    protected String activeChatGroupId;
    protected boolean isGroupCall;
    protected RelativeLayout outgoingCall, outgoingCallMinimized;
    private View listViewVisibility;
    protected GLSurfaceView videoView;

    protected WindowManager.LayoutParams outgoingParams;
    protected ListView listUsers;
    protected WindowManager windowManager;

    protected HubProxy chatProxy;

    protected SocketClientInfo socketClientInfo;

    private ProximitySensorInteractor proximitySensorInteractor;


    final void startAnimDots() {
        animDots.start();
    }

    /**
     * Shows the transfer button once per visible transfer layout. It does nothing during group,
     * security camera, live stream or direct device calls, or while a TV transfer runs. It always
     * returns false, so the touch is not consumed and other handlers still receive it.
     */
    final boolean onOutgoingTransferTouch(Button btnTv, Button btnApp, View outgoingContainer, View v) {
        if(!isInCall || isTransferCallLayoutVisible || isSecurityCameraCall || isUserCallingDeviceDirectly || isLiveStreamCall || DeviceTransferToTVDeviceInProgress || isGroupCall){
            return false;
        }
        // When the call is on the device, the button offered moves it back to the app; otherwise
        // it offers moving it to the TV. Each fades in over 300 ms.
        if(DeviceCallActive) {
            btnTv.setVisibility(View.INVISIBLE);
            btnApp.setAlpha(0);
            btnApp.setVisibility(View.VISIBLE);
            btnApp.animate().setDuration(300).alpha(1).setListener(null).start();
        }else{
            btnApp.setVisibility(View.INVISIBLE);
            btnTv.setAlpha(0);
            btnTv.setVisibility(View.VISIBLE);
            btnTv.animate().setDuration(300).alpha(1).start();
        }
        // The call view shrinks to 80% and stays there, because scaleView keeps the end state.
        scaleView(outgoingContainer, 1f, 0.8f);
        isTransferCallLayoutVisible = true;
        return false;
    }

    /**
     * When the call runs on a device, the other side is told before the local call ends. On a TV
     * the command goes to the master with the logged user id, otherwise to the active device id.
     */
    final void onEndCallClick(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }
        endCall();
    }

    /**
     * Only acts when the call runs on this phone. The icon shown matches the state the button is
     * about to enter.
     */
    final void onToggleCameraClick(ImageView toogleCamera, View v) {
        if (isInCall && !DeviceCallActive) {
            initToggleCallType();

            if (toogleCamera.isSelected()){
                toogleCamera.setImageResource(R.drawable.ico_black_end_video);
            }
            else{
                toogleCamera.setImageResource(R.drawable.ico_black_end_video_active);
            }
            toogleCamera.setSelected(!toogleCamera.isSelected());
        }
    }

    /**
     * INVISIBLE and GONE both count as hidden, so either opens the list.
     */
    final void onTransferClick(RelativeLayout rlDevicesList, View v) {
        if (rlDevicesList.getVisibility() == View.INVISIBLE || rlDevicesList.getVisibility() == View.GONE) {
            initTransferCall(rlDevicesList);
        }
        else {
            rlDevicesList.setVisibility(View.INVISIBLE);
        }
    }

    static void hideTransferList(RelativeLayout rlDevicesList, View v) {
        if(rlDevicesList.getVisibility() == View.VISIBLE) {
            rlDevicesList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With DeviceCallStatus set, the command is relayed to the device with DeviceShowConversation
     * as it reads after DeviceTvCommandShowConversation has run.
     */
    final void onChatButtonClick(RelativeLayout rlOnGoingCall, View v) {
        if (DeviceCallStatus) {
            DeviceTvCommandShowConversation(null);
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CONVERSATION_SHOW.name(), DeviceCallActiveDevice, String.valueOf(DeviceShowConversation));
        } else {

            Log.d("chat btn click", "chat btn");

            // The chat is opened only when it is not already showing the call's group. The null
            // check comes first because compareTo on null throws.
            if (activeChatGroupId == null || activeChatGroupId.compareTo(currentCallGroupId) != 0) {
                MelrerioChatHelper.openChat(globApp, currentCallGroupId, context);
            }
            isFullScreen = false;


            // Audio calls, and video calls running on a device, switch to the minimized layout.
            // Other calls shrink the floating video window instead.
            if (callType == 1 || (callType == 2 && DeviceCallActive)) {
                outgoingCallMinimized.setVisibility(View.VISIBLE);
                outgoingCall.setVisibility(View.GONE);
            } else {
                menuBar.setVisibility(View.GONE);
                videoView.setOnClickListener(null);

                outgoingParams = ((WindowManager.LayoutParams) outgoingCall.getLayoutParams());

                Resources r = getResources();

                rlOnGoingCall.setVisibility(View.GONE);

                if (listUsers != null) {
                    listUsers.setVisibility(View.GONE);
                }
                outgoingCall.findViewById(R.id.list_users).setVisibility(View.GONE);

                // 150 x 250 dp; at density 2.0 this is 300 x 500 px.
                outgoingParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, r.getDisplayMetrics());
                outgoingParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, r.getDisplayMetrics());
                outgoingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                // FLAG_NOT_FOCUSABLE lets key input reach the app underneath while the screen
                // stays on.
                outgoingParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, r.getDisplayMetrics());
                videoView.setLayoutParams(lp);

                videoView.setOnTouchListener(socketServiceOnTouchListener);

                // updateViewLayout requires outgoingCall to be attached to the window manager.
                windowManager.updateViewLayout(outgoingCall, outgoingParams);

            }
        }
    }

    final void onSwitchCameraClick(View v) {
        switchCamera();
    }

    /**
     * With DeviceCallStatus set, the mute is relayed to the device. Otherwise the microphone is
     * toggled here, and selected means the microphone is live.
     */
    final void onMuteClick(ImageButton mute, View v) {
        if (DeviceCallStatus) {
            DeviceTvCommandMute(null);
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_MUTE_ME.name(), DeviceCallActiveDevice, String.valueOf(DeviceMuted));
        } else {
            Log.d("CallFeatures", "mute me presed");
            if (audioManager.isMicrophoneMute()) {
                audioManager.setMicrophoneMute(false);
                mute.setSelected(true);
                mute.setImageResource(R.drawable.ic_microphone_active);
            } else {
                audioManager.setMicrophoneMute(true);
                mute.setSelected(false);
                mute.setImageResource(R.drawable.ic_microphone);
            }
        }

    }

    /**
     * Ignored while the call runs on a device. Proximity listeners are removed first so repeated
     * toggles never stack them.
     */
    final void onSpeakerClick(ImageButton switchSpeaker, View overlayView, View v) {
        if (!DeviceCallStatus) {
            proximitySensorInteractor.removeAllListeners();
            if (audioManager.isSpeakerphoneOn()) {
                // Routing to the earpiece. isPhoneSpeakerMute is true whenever the loudspeaker is
                // off.
                audioManager.setWiredHeadsetOn(true);
                audioManager.setSpeakerphoneOn(false);
                switchSpeaker.setSelected(false);
                switchSpeaker.setImageResource(R.drawable.ic_audio);
                isPhoneSpeakerMute = true;
                // The proximity overlay is set up only for audio calls on the earpiece; speaker
                // mode leaves no proximity listener.
                if (callType == 1) {
                    setupProximityOverlayView(overlayView);
                }
            } else {
                audioManager.setWiredHeadsetOn(false);
                audioManager.setSpeakerphoneOn(true);
                switchSpeaker.setSelected(true);
                switchSpeaker.setImageResource(R.drawable.ic_audio_active);
                isPhoneSpeakerMute = false;
            }
        }
    }

    /**
     * A null window token means the view is not attached. Adding an attached view again would
     * throw.
     */
    final void addOutgoingViewIfDetached() {
        if (outgoingCall.getWindowToken() == null) {
            windowManager.addView(outgoingCall, outgoingParams);
        }
    }

    final void onScreenSecurityMicClick(ImageButton screenSecurityMicrophone, View v) {
        /******** toggle the microphone mute from the security camera screen ****/
        if (audioManager.isMicrophoneMute()) {
            audioManager.setMicrophoneMute(false);
            screenSecurityMicrophone.setImageResource(R.drawable.microphone);
        } else {
            audioManager.setMicrophoneMute(true);
            screenSecurityMicrophone.setImageResource(R.drawable.microphone_mute);
        }
    }

    /**
     * Same order as onEndCallClick: notify the device side, then end locally.
     */
    final void endCallFromSecurityScreen(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }

        endCall();
    }

    final void showLiveStreamProfilePicture(CircularImageView imgProfileLiveStream) {
        mImageLoader.displayImage(Helper.getPicture(1, getMe().ProfilePicture, 5), imgProfileLiveStream, Helper.getDisplayImageOptions(1));
    }

    final void onStartLiveStreamClick(EditText tvAddDescriptionLiveStream, View v) {
        TVLiveStartParams prms;
        Gson gson;
        final int tempDeviceId;


        gson = new Gson();

        prms = new TVLiveStartParams();
        prms.ticket = globApp.getTicket();
        prms.title = tvAddDescriptionLiveStream.getText().toString();
        // dateFrom carries no zone suffix, so whoever reads it must treat it as GMT.
        SimpleDateFormat formatUTC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatUTC.setTimeZone(TimeZone.getTimeZone("gmt"));
        prms.dateFrom = String.valueOf(formatUTC.format(new Date()));
        prms.place = "";
        prms.locationX = String.valueOf(liveStreamLocationX);
        prms.locationY = String.valueOf(liveStreamLocationY);
        // A missing description is sent as an empty string rather than null.
        prms.locationDescription = liveStreamLocationDescription != null ? liveStreamLocationDescription : "";
        prms.idUser = globApp.getLoggedUserId();

        prms.idTypeOfVisibility = liveStreamVisibility;

        // The device id is copied before endCall and written back after it, so
        // DeviceCallActiveDevice names the same device once the call has ended. The delayed start
        // command uses the copy, not the field.
        tempDeviceId = DeviceCallActiveDevice;
        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);

        endCall();

        DeviceCallActiveDevice = tempDeviceId;
        // The live start command goes out 3000 ms after the end command, so the device receives
        // the end first. The request is turned into JSON when the Runnable runs, not now.
        handler.postDelayed(MelrerioChatService.this.sendLiveStartCommand(tempDeviceId, gson, prms), 3000);

        // prms already holds the chosen visibility, so resetting to 1 here only sets the default
        // for the next stream.
        liveStreamVisibility = 1;
    }

    /**
     * The Runnable keeps its arguments, so the command still goes to the device saved before
     * endCall even if the field changes during the delay.
     */
    final Runnable sendLiveStartCommand(int tempDeviceId, Gson gson, TVLiveStartParams prms) {
        return () -> sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_lIVE_START.name(), tempDeviceId, gson.toJson(prms));
    }

    final void endCallFromLiveStreamScreen(View v) {
        if (DeviceCallActive) {
            if (globApp.getIsTV()) {
                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), globApp.getLoggedUserId(), null);
            } else {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
        }
        endCall();
    }

    private int liveStreamVisibility;
    VisibilityListItem itemVisibility;
    private VisibiltyListChatLibraryAdapter dataAdapterVisibility;
    String liveStreamLocationDescription;
    double liveStreamLocationX;
    double liveStreamLocationY;

    /**
     * Each call toggles the visibility popup. If a popup exists it is removed and the list is
     * emptied; otherwise the list is built for finalPointedType and shown.
     */
    final void onVisibilityClick(ArrayList VisibilityList, int finalPointedType, TextView tvVisibilityLiveStream, View v) {

        if (listViewVisibility != null) {
            if (listViewVisibility.isShown()) {
                // removeView throws IllegalArgumentException for a view that is not attached,
                // hence the isShown check.
                windowManager.removeView(listViewVisibility);
            }
            listViewVisibility = null;
            VisibilityList.clear();
        } else {
            // Types 1 and 2 offer four entries and type 3 leaves out Connections. Any other value
            // adds nothing, and an empty list is shown.
            switch (finalPointedType) {
                case 1:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.connection_grey, "Connections", false, 2, R.drawable.connection_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
                case 2:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.connection_grey, "Connections", false, 2, R.drawable.connection_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
                case 3:
                    itemVisibility = new VisibilityListItem(R.drawable.public_grey, "Public", false, 1, R.drawable.public_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.followers_grey, "Followers", false, 5, R.drawable.followers_grey);
                    VisibilityList.add(itemVisibility);
                    itemVisibility = new VisibilityListItem(R.drawable.onlyme_grey, "Only me", false, 4, R.drawable.onlyme_grey);
                    VisibilityList.add(itemVisibility);
                    break;
            }
            dataAdapterVisibility = new VisibiltyListChatLibraryAdapter(context);
            dataAdapterVisibility.addAll(VisibilityList);
            // This replaces the shared outgoingParams field, which addOutgoingViewIfDetached and
            // the chat-minimize path also use.
            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            outgoingParams.gravity = Gravity.CENTER;
            listViewVisibility = inflater.inflate(R.layout.header_listview, null);

            ListView list = (ListView) listViewVisibility.findViewById(R.id.list);
            list.setAdapter(dataAdapterVisibility);

            windowManager.addView(listViewVisibility, outgoingParams);
            list.setOnItemClickListener(MelrerioChatService.this.onVisibilityItemSelected(tvVisibilityLiveStream, VisibilityList));

        }
    }

    final AdapterView.OnItemClickListener onVisibilityItemSelected(TextView tvVisibilityLiveStream, ArrayList VisibilityList) {
        return (AdapterView<?> parent, View view, int position, long id) -> {
            VisibilityListItem itemVisibility = (VisibilityListItem) parent.getItemAtPosition(position);
            itemVisibility.check = true;
            liveStreamVisibility = position + 1;

            tvVisibilityLiveStream.setText(itemVisibility.visibilityName);
            if (itemVisibility.visibilityName == "Public") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.public_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Connections") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connection_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Followers") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.followers_white, 0, R.drawable.menu_down, 0);
            } else if (itemVisibility.visibilityName == "Only me") {
                tvVisibilityLiveStream.setCompoundDrawablesWithIntrinsicBounds(R.drawable.onlyme_white, 0, R.drawable.menu_down, 0);
            }
            dataAdapterVisibility.notifyDataSetChanged();
            windowManager.removeView(listViewVisibility);
            VisibilityList.clear();
        };
    }

    /**
     * The user list toggles 50 ms after the menu bar.
     */
    private void toggleControlAndListVisibility() {
        toggleViewVisibility(menuBar);
        new Handler().postDelayed(MelrerioChatService.this::toggleListUsersVisibility, 50);
    }

    final void toggleListUsersVisibility() {
        toggleViewVisibility(listUsers);
    }


    /**
     * Anything other than VISIBLE, including INVISIBLE, becomes VISIBLE.
     */
    private void toggleViewVisibility(View view) {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns null when no device matches.
     */
    private ChatUserTvDevicesModel getHelloDevicebyId(Integer deviceId) {
        List<ChatUserTvDevicesModel> myHelloDevices = getMe().ChatTVDeviceList;
        ChatUserTvDevicesModel model;
        for (Iterator<ChatUserTvDevicesModel> iterator = myHelloDevices.iterator(); iterator.hasNext(); ) {
            model = iterator.next();
            if (model.IdDevice == deviceId)
                return model;
        }
        return null;
    }

    /**
     * While the sensor reports NEAR, the overlay turns black and swallows touches, because the
     * touch listener returns true.
     */
    public void setupProximityOverlayView(View overlayView) {
        proximitySensorInteractor.addOnProximityChangeListener(updateOverlayColor(overlayView));
        overlayView.setOnTouchListener(this::isProximityNear);
    }

    final ProximitySensorInteractor.OnProximityListener updateOverlayColor(View overlayView) {
        return (newState) -> {
            // States other than NEAR and FAR leave the colour unchanged.
            switch (newState) {
                case NEAR:
                    overlayView.setBackgroundColor(Color.BLACK);
                    break;
                case FAR:
                    overlayView.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        };
    }

    final boolean isProximityNear(View v, MotionEvent event) {
        return proximitySensorInteractor.getCurrentState() == ProximitySensorInteractor.State.NEAR;
    }


    /**
     * Parses the new offer and replies through the hub with fixed arguments: answerCallTv for
     * one-to-one, answerGroupCall for groups. GroupId must be present, and absent video ids are
     * sent as null. The reply's result is ignored and errors are only logged. The call object is
     * never stored, and its connection fields are cleared before it is dropped.
     */
    final void declineCallWhileIncomingIsActive(JsonElement offer, boolean isGroupCall) {
        MelrerioCallData incoming;
        VideoCallView temp;

        Log.d("resetCall", "new IncomingCall ********************************    incoming != null");

        if (!isGroupCall) {
            Log.d("resetCall", "new IncomingCall ********************************    one to one");
            incoming = new MelrerioCallData();

            Gson gson = new Gson();
            temp = gson.fromJson(offer, VideoCallView.class);

            incoming.offer = temp;


            chatProxy.invoke("answerCallTv", incoming.offer.GroupId.toString(), incoming.offer.CalleeInt,
                    socketClientInfo.profileId, incoming.offer.CalleeVideoId == null ? null : incoming.offer.CalleeVideoId.toString(),
                    incoming.offer.CallerVideoId == null ? null : incoming.offer.CallerVideoId.toString(), 0, false, false,
                    false, false, null, null).done(

                    new Action<Void>() {

                        @Override
                        public void run(Void aVoid) {

                        }
                    }

            ).onError(

                    new ErrorCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("resetCall", "Answer Call" + throwable.toString());
                        }
                    }

            );

            incoming.pc = null;
            incoming.pcObserver = null;
            incoming.sdpObserver = null;
        } else {
            Log.d("resetCall", "new IncomingCall ********************************    group");
            MelrerioCallData groupCall;
            groupCall = new MelrerioCallData();
            Gson gson = new Gson();
            groupCall.offer = gson.fromJson(offer, VideoCallView.class);

            chatProxy.invoke("answerGroupCall", groupCall.offer.GroupId.toString(), groupCall.offer.CalleeInt,
                    socketClientInfo.profileId, groupCall.offer.CalleeVideoId == null ? null : groupCall.offer.CalleeVideoId.toString(),
                    groupCall.offer.CallerVideoId == null ? null : groupCall.offer.CallerVideoId.toString(), 0, false, false,
                    false, false, null, null).done(

                    new Action<Void>() {

                        @Override
                        public void run(Void aVoid) {

                        }
                    }

            ).onError(

                    new ErrorCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("resetCall", "Answer Call" + throwable.toString());
                        }
                    }

            );

            groupCall.pc = null;
            groupCall.pcObserver = null;
            groupCall.sdpObserver = null;
        }
    }
}
