package com.elrelix.chat;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.ProximitySensorInteractor;
import com.elrelix.webrtc.SocketClientInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

public class MelrerioChatService extends Service implements VideoRendererHelperListener{

    protected ListView listUsers;
    protected RelativeLayout outgoingCall;
    protected RelativeLayout incomingCall;

    protected SocketClientInfo socketClientInfo;
    protected HubProxy chatProxy;

    protected WindowManager.LayoutParams outgoingParams;

    protected GLSurfaceView videoView;

    protected LinkedHashMap<String, MelrerioCallData> callUser;

    protected Context context;
    protected WindowManager windowManager;
    protected String myClients;
    protected boolean isGroupCall;
    protected int callType;


    protected String currentCallGroupId;


    private ProximitySensorInteractor proximitySensorInteractor;
    protected RecallUser recallUser;
    protected int videoCounter;

    protected boolean DeviceCallActive;
    protected Integer DeviceCallActiveDevice;

    private boolean isLiveStreamCall;
    private boolean isSecurityCameraCall;

    private String getGroupNameResult;

    protected View menuBar;

    protected ChatApplication globApp;

    protected Handler handler;

    // Ends the call after the busy screen times out, notifying the TV device first if one is active
    Runnable endHelloAndLocalCallRunnable = () -> {
        try {
            if (DeviceCallActive) {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }
            endCall();
        } catch (Exception e) {
            // ignored
        }
    };

    private void answerCall(ChatUserViewModel item) {
        proximitySensorInteractor.removeAllListeners();
        if (!isGroupCall) {
            if (myClients != null)
                stopOtherClients(myClients, 1);


            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }



            stopRinging();


            String profileId = callUserLastProfileId();
            if (callUser != null && callUser.get(profileId).offer != null) {

                recallUser = new RecallUser();
                recallUser.profileIds = new String[]{item.ProfileId.toString()};
                recallUser.picture = item.ProfilePicture;
                recallUser.job = item.CurrentJob;
                recallUser.name = item.FullName;
                recallUser.userIds = new String[]{String.valueOf(item.UserId)};


                initOutgoingCall(true, item.FullName, item.ProfilePicture, item.CurrentJob);



                chatProxy.invoke("answerCallTv",
                        callUser.get(profileId).offer.GroupId.toString(),
                        socketClientInfo.profileIntId,
                        socketClientInfo.profileId,
                        callUser.get(profileId).offer.CalleeVideoId == null ? null : callUser.get(profileId).offer.CalleeVideoId.toString(),
                        callUser.get(profileId).offer.CallerVideoId == null ? null : callUser.get(profileId).offer.CallerVideoId.toString(),
                        1,
                        true,
                        (callType == 2 || callType == 3),
                        false,
                        false,
                        null,
                        null).done( callResult ->  {

                }).onError( errorCallback -> {
                    Log.d("answerCallTv", "answerCallTv " + errorCallback);
                });

            } else {
                Log.d("Socket", "Is this reset OK? - 5");
                Log.d("resetCall", "ivAccept.setOnClickListener 1 *****************************************************************************");
                resetCall(false);
            }
        } else {
            if(item.FullName.isEmpty()) item.FullName = getGroupNameResult;

            recallUser = new RecallUser();
            recallUser.picture = item.ProfilePicture;
            recallUser.job = item.CurrentJob;
            recallUser.name = item.FullName;

            if (myClients != null)
                stopOtherClients(myClients, 1);

            if (windowManager != null && incomingCall != null) {
                windowManager.removeView(incomingCall);
                incomingCall = null;
            }

            stopRinging();
            if (callUser != null) {

                // Only the first pending call is answered
                Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, MelrerioCallData> itm = iterator.next();

                    Log.d("Socket", "incomingCall Name:"+item.FullName+" Job: "+item.CurrentJob);

                    Log.d("Socket", "ibIncomingAccept iterator" + itm.getKey());

                    initOutgoingCall(true, item.FullName, item.ProfilePicture, item.CurrentJob);

                    chatProxy.invoke("answerGroupCall",
                            itm.getValue().offer.GroupId.toString(),
                            socketClientInfo.profileIntId,
                            socketClientInfo.profileId,
                            itm.getValue().offer.CalleeVideoId == null ? null : itm.getValue().offer.CalleeVideoId.toString(),
                            itm.getValue().offer.CallerVideoId == null ? null : itm.getValue().offer.CallerVideoId.toString(),
                            1,
                            true,
                            (callType == 2 || callType == 3),
                            false,
                            false,
                            null,
                            null).done(obj -> {}).onError(obj -> {});

                } else {

                    Log.d("Socket", "Is this reset OK? - 6");Log.d("resetCall", "ivAccept.setOnClickListener 2 *****************************************************************************");
                    resetCall(false);
                }


            } else {

                Log.d("Socket", "Is this reset OK? - 7");Log.d("resetCall", "ivAccept.setOnClickListener 3 *****************************************************************************");
                resetCall(false);
            }

        }
    }

    private void declineCall() {
        proximitySensorInteractor.removeAllListeners();

        if (!isGroupCall) {
            if (myClients  != null)
                stopOtherClients(myClients, 1);

            String profileId = callUserLastProfileId();
            if (callUser != null && callUser.get(profileId).offer != null) {

                chatProxy.invoke("answerCallTv",
                        callUser.get(profileId).offer.GroupId.toString(),
                        callUser.get(profileId).offer.CalleeInt,
                        socketClientInfo.profileId,
                        callUser.get(profileId).offer.CalleeVideoId == null ? null : callUser.get(profileId).offer.CalleeVideoId.toString(),
                        callUser.get(profileId).offer.CallerVideoId == null ? null : callUser.get(profileId).offer.CallerVideoId.toString(),
                        0,
                        false,
                        false,
                        false,
                        false,
                        null,
                        null).done( callResult ->  {

                }).onError( errorCallback -> {

                });

                Log.d("Socket", "before reset - answerCall");Log.d("resetCall", "ivDecline.setOnClickListener 1 *****************************************************************************");
                resetCall(false);


            } else {
                Log.d("Socket", "Is this reset OK? - 3");

                Log.d("resetCall", "ivDecline.setOnClickListener 2 *****************************************************************************");
                resetCall(false);
            }
        } else {

            if (myClients  != null)
                stopOtherClients(myClients, 1);


            if (callUser != null) {
                // Only the first pending call is declined
                Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, MelrerioCallData> itm = iterator.next();
                    Log.d("Socket", "initIncomingCall - ibDecline " + itm.getKey());

                    chatProxy.invoke("answerGroupCall",
                            itm.getValue().offer.GroupId.toString(),
                            itm.getValue().offer.CalleeInt,
                            socketClientInfo.profileId,
                            itm.getValue().offer.CalleeVideoId == null ? null : itm.getValue().offer.CalleeVideoId.toString(),
                            itm.getValue().offer.CallerVideoId == null ? null : itm.getValue().offer.CallerVideoId.toString(),
                            0,
                            false,
                            false,
                            false,
                            false,
                            null,
                            null).done(obj -> {}).onError(obj -> {});
                }

                Log.d("resetCall", "ivDecline.setOnClickListener 3 *****************************************************************************");
                resetCall(false);

            } else {
                Log.d("Socket", "Is this reset OK? - 4");

                Log.d("resetCall", "ivDecline.setOnClickListener 4 *****************************************************************************");
                resetCall(false);

            }

        }
    }

    private void answerOnDevice(RelativeLayout rlDevicesList) {
        if (rlDevicesList.getVisibility() == View.INVISIBLE) {
            rlDevicesList.setVisibility(View.VISIBLE);
            rlDevicesList.refreshDrawableState();
            rlDevicesList.bringToFront();
        } else rlDevicesList.setVisibility(View.INVISIBLE);
    }

    private boolean sendMessage(String input, ChatUserViewModel contact, int mess_type) {
        boolean status = false;
        Log.d("SendMessage", "sendMessage");
        if (input.equals("")) {
            Toast toast = Toast.makeText(context, "You can not send an empty message", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            Log.d("SendMessage", "empty");
        } else {
            sendMess(input, contact, mess_type);
            Log.d("SendMessage", "sendMess");
            status = true;
        }
        return status;

    }


    final void initUserBusy(Integer status) {
        startRinging(2);

        Log.d("CallStatus", "before reset UserBusy " + isGroupCall + " " + callType);

        handler.post(() -> {

            videoView.setOnClickListener(null);
            menuBar.setVisibility(View.GONE);
            outgoingCall.findViewById(R.id.rlBusyLayout).setVisibility(View.VISIBLE);

        });


        final ImageButton recall = (ImageButton) outgoingCall.findViewById(R.id.ibRecall);
        final Button cancel = (Button) outgoingCall.findViewById(R.id.ibBusyCancel);


        reScheduleEndCallTimer(false, 0);
        handler.postDelayed(endHelloAndLocalCallRunnable, 6000);

        cancel.setOnClickListener(view -> {

            handler.removeCallbacks(endHelloAndLocalCallRunnable);

            reScheduleEndCallTimer(false, 0);

            Log.d("resetCall", "cancel.setOnClickListener *****************************************************************************");

            if (DeviceCallActive) {
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_CALLING_INPROGRESS_END.name(), DeviceCallActiveDevice, null);
            }

            resetCall(true);


        });

        String outputText = getUserBusyTextByStatus(status);

        String finalOutputText = outputText;
        handler.post(() ->  ((TextView) outgoingCall.findViewById(R.id.txtCallStatusTime)).setText(finalOutputText));




        Log.d("CallStatus", "stage 2 ");
        recall.setOnClickListener(view -> {

            handler.removeCallbacks(endHelloAndLocalCallRunnable);

            menuBar.setVisibility(View.VISIBLE);
            outgoingCall.findViewById(R.id.rlBusyLayout).setVisibility(View.GONE);
            listUsers.refreshDrawableState();

            reScheduleEndCallTimer(false, 0);

            outgoingParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.updateViewLayout(outgoingCall, outgoingParams);

            stopRinging();
            if (!isSecurityCameraCall &&
                    !isLiveStreamCall &&
                    !DeviceCallActive) {

                startRinging(1);

            }
            ((TextView) outgoingCall.findViewById(R.id.txtCallStatusTime)).setText("Ringing...");


            if (!isGroupCall) {
                resetRecall();
                currentCallGroupId = recallUser.groupId;

                ArrayList<VideoCallView> offers = new ArrayList<VideoCallView>();

                VideoCallView offerLocal = new VideoCallView();
                offerLocal.GroupId = UUID.fromString(recallUser.groupId);

                offerLocal.CallerId = getMe().ProfileId;
                offerLocal.CallerId = globApp.getUserLoggedInfo().GuidId;
                offerLocal.CallerInt = getMe().UserId;
                offerLocal.CallerVideoId = getMe().VideoId;
                offerLocal.CallerAudio = true;
                offerLocal.CallerVideo = recallUser.callType == 2;
                offerLocal.CallerScreen = false;
                offerLocal.CallerIsTv = recallUser.isTv;

                offerLocal.CallerDevice = recallUser.deviceId;

                offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[0]);
                offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[0]);
                String calleeVideoId = recallUser.videoIds[0];
                if (calleeVideoId != null) offerLocal.CalleeVideoId = UUID.fromString(calleeVideoId);
                else offerLocal.CalleeVideoId = null;
                offerLocal.CalleeScreen = false;
                offerLocal.CalleeVideo = false;
                offerLocal.CalleeAudio = false;

                offers.add(offerLocal);

                videoCounter = 0;


                call(offerLocal.GroupId,
                        offers,
                        false,
                        recallUser.callType,
                        recallUser.job, recallUser.picture, recallUser.name, true,
                        false,
                        recallUser.groupOwner,
                        recallUser.isTv,
                        globApp.getUniqueDeviceId(),
                        recallUser.deviceId,
                        false);

            } else {
                Log.d("resetCall", "recall.setOnClickListener *****************************************************************************");
                resetCall(false);

                currentCallGroupId = recallUser.groupId;

                ArrayList<VideoCallView> offers = new ArrayList<VideoCallView>();

                for (int i = 0; i < recallUser.profileIds.length; i++) {

                    VideoCallView offerLocal = new VideoCallView();
                    offerLocal.GroupId = UUID.fromString(recallUser.groupId);

                    offerLocal.CallerId = getMe().ProfileId;
                    offerLocal.CallerInt = getMe().UserId;
                    offerLocal.CallerVideoId = getMe().VideoId;
                    offerLocal.CallerAudio = true;
                    offerLocal.CallerVideo = recallUser.callType == 2;
                    offerLocal.CallerScreen = false;
                    offerLocal.ProfilePicture = recallUser.profilePictures[i];
                    offerLocal.CallerIsTv = recallUser.isTv;
                    offerLocal.CallerDevice = recallUser.deviceId;


                    offerLocal.CalleeId = UUID.fromString(recallUser.profileIds[i]);
                    offerLocal.CalleeInt = Integer.parseInt(recallUser.userIds[i]);
                    offerLocal.CalleeVideoId = UUID.fromString(recallUser.videoIds[i]);
                    offerLocal.CalleeScreen = false;
                    offerLocal.CalleeVideo = false;
                    offerLocal.CalleeAudio = false;

                    offers.add(offerLocal);

                    videoCounter = 0;
                }
                call(UUID.fromString(recallUser.groupId),
                        offers,
                        true,
                        recallUser.callType,
                        null
                        , recallUser.picture, recallUser.name, recallUser.withPicture,
                        false,
                        recallUser.groupOwner,
                        recallUser.isTv,
                        globApp.getUniqueDeviceId(),
                        recallUser.deviceId,
                        false);

            }

        });

    }

    @NonNull
    protected String getUserBusyTextByStatus(Integer status) {
        String outputText = "Busy ...";
        switch (status) {
            case 4: {
                outputText = "The device is not ready. Please try gain later...";

                break;
            }
            case 3: {
                outputText = "This user is offline. Please try again later...";

                break;
            }
            case 2: {
                outputText = "This user is not using any of the supported web browsers for Melrerio Calls (Google Chrome, Mozilla Firefox). Please try again later...";

                break;
            }
            case 1: {
                outputText = "This user seems to be busy at this moment. Please try again later...";

                break;
            }
            case 0: {
                break;
            }
        }
        return outputText;
    }

}
