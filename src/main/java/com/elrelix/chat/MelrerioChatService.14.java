package com.elrelix.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.adapters.MessagesAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.Helper;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MelrerioChatService extends Service implements VideoRendererHelperListener
{
    protected ChatUserViewModel outgoingCallUser;
    protected int callType;
    protected RelativeLayout incomingCall;
    protected LayoutInflater inflater;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected RecallUser recallUser;
    protected boolean incomingCallActive = false;
    protected boolean isGroupCall;
    protected EditText messageToSend;
    Animation animation;

    private float dX;
    private float dY;

    private float buttonPositionX;
    private float buttonPositionY;

    private int actionSelected;

    protected WindowManager windowManager;

    protected ChatApplication globApp;
    protected ImageLoader mImageLoader;
    protected Context context;
    protected Handler handler;
    protected boolean flagReset;
    protected boolean DeviceCallActive;
    protected boolean DeviceCallStatus;
    protected Integer DeviceCallActiveDevice;
    protected Integer DeviceCallActionType;
    protected boolean DeviceMuted;
    protected boolean DeviceShowConversation;
    protected boolean callTransferRequested;
    protected ChatUserViewModel DeviceUser;
    protected int END_CALL;

    private float x;
    private float y;

    // Prefer Opus on the audio m-line and tune its fmtp parameters
    private String changeSDP(String sdp) {
        // The loop overwrites its indexes, so only the last m=audio line, the last m=video line
        // and the last opus/48000/2 payload type are kept. The SDP is returned unchanged when
        // there is no audio m-line or no opus rtpmap.
        String[] lines = sdp.split("\r\n");
        int mLineIndex = -1;
        int mVLineIndex = -1;
        String opus48kRtpMap = null;
        Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        Pattern opus48kPattern = Pattern.compile("^a=rtpmap:(\\d+) opus/48000/2[\r]?$");

        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
                continue;
            }

            if (lines[i].startsWith("m=video")) {
                mVLineIndex = i;
                continue;
            }

            Matcher opus48kMatcher = opus48kPattern.matcher(lines[i]);
            if (opus48kMatcher.matches()) {
                opus48kRtpMap = opus48kMatcher.group(1);
            }
        }
        if (mLineIndex == -1) {
            Log.d("AUDIO", "No m=audio line, so can't prefer iSAC");
            return sdp;
        }

        String sCodecRtpMap = opus48kRtpMap;

        if (sCodecRtpMap == null) {
            Log.d("AUDIO", "No ISAC/16000 or opus/4800/2 line, so can't do change");
            return sdp;
        }

        // The m-line has the form "m=<media> <port> <proto> <payload types>". The first three
        // tokens are copied as they are. The opus payload type is put first, and the rest keep
        // their order with that one removed so it does not appear twice. Example: "m=audio 9
        // UDP/TLS/RTP/SAVPF 103 111 9" with opus 111 becomes "m=audio 9 UDP/TLS/RTP/SAVPF 111 103
        // 9". A line with fewer than three tokens throws ArrayIndexOutOfBoundsException.
        String[] origMLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();

        int origPartIndex = 0;
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(origMLineParts [origPartIndex++]).append(" ");
        newMLine.append(sCodecRtpMap);

        for (; origPartIndex < origMLineParts.length; ++origPartIndex) {
            if (!origMLineParts[origPartIndex].equals(sCodecRtpMap)) {
                newMLine.append(" ").append(origMLineParts[origPartIndex]);
            }
        }

        lines[mLineIndex] = newMLine.toString();

        StringBuilder newSdpDescription = new StringBuilder();
        int i = 0;
        for (String line : lines) {
            // Every a=fmtp line after the audio m-line gets the suffix, not only the opus one. It
            // runs up to the video m-line, or to the end when there is none. When the video
            // section comes before the audio one, no fmtp line is changed.
            if (line.startsWith("a=fmtp:") && i > mLineIndex && (mVLineIndex == -1 || i < mVLineIndex)) {
                line = line + "; stereo=0; sprop-stereo=0; maxaveragebitrate=120000; x-google-min-bitrate=64; x-google-max-bitrate=255";
            }

            // Every line is rejoined with CRLF, so the result always ends in CRLF. split() drops
            // trailing empty strings, so blank lines at the end of the input are not kept.
            newSdpDescription.append(line).append("\r\n");
            i++;
        }
        return newSdpDescription.toString();
    }

    // SET VIDEO BIT RATE
    private static String setStartBitrate(
            String sdpDescription, int bitrateKbps) {
        // Only the first VP8/90000 rtpmap counts. A new fmtp line is inserted directly after it,
        // and it is not merged with any existing a=fmtp line for the same payload type. Example:
        // "a=rtpmap:96 VP8/90000" with 1000 adds "a=fmtp:96 x-google-start-bitrate=1000". With no
        // VP8 rtpmap the input is returned as is.
        String[] lines = sdpDescription.split("\r\n");
        int lineIndex = -1;
        String vp8RtpMap = null;
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String vp8Pattern = "^a=rtpmap:(\\d+) VP8/90000[\r]?$";
        Pattern r = Pattern.compile(vp8Pattern);

        for (int i = 0; i < lines.length; ++i) {
            Matcher m = r.matcher(lines[i]);
            if (m.matches()) {
                vp8RtpMap = m.group(1);
                lineIndex = i;
                break;
            }
        }
        if (vp8RtpMap == null) {
            Log.e("BITRATE", "No rtpmap for VP8 codec");
            return sdpDescription;
        }
        Log.d("BITRATE", "Found rtpmap " + vp8RtpMap + " at " + lines[lineIndex]);

        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; ++i) {
            newSdpDescription.append(lines[i]).append("\r\n");
            if (i == lineIndex) {
                String bitrateSet = "a=fmtp:" + vp8RtpMap
                        + " x-google-start-bitrate=" + bitrateKbps;
                Log.d("BITRATE", "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    protected void initIncomingCall(final ChatUserViewModel user){
        // Per-call device state is reset here, so a TV picked during an earlier call does not
        // carry over.
        DeviceUser = new ChatUserViewModel();
        DeviceCallActive = false;
        DeviceCallActiveDevice = null;
        DeviceMuted = false;
        DeviceShowConversation = false;
        DeviceCallStatus=false;
        callTransferRequested = false;

        if(callType==1)
        {

        }

        if(callType==2)
        {

        }

        boolean hasTvDevices;
        if(getMe().ChatTVDeviceList.size()>0)
        {
            hasTvDevices=true;
        }
        else
        {
            hasTvDevices=false;
        }

        Log.d("Socket","before initView");
        flagReset = true;
        Log.d("Socket","flagReset "+ flagReset);
        incomingCall = (RelativeLayout) inflater.inflate(R.layout.webrtc_incoming_call, null);
        Log.d("Socket","initView");

        // On a TV, in-process receivers are told to stop motion detection before the call UI
        // appears.
        if(globApp.getIsTV()) {
            Intent intent = new Intent("stop_motion_detection_action");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // A full-width TYPE_PHONE overlay drawn over other apps that keeps the screen on while
        // shown. Adding it needs the overlay permission checked below.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // This is the object serialised and sent to the TV when answering there.
        outgoingCallUser = user;
        params.screenOrientation = 512;
        // This replaces the TRANSLUCENT format passed to the constructor.
        params.format = PixelFormat.RGBA_8888;
        Log.d("Socket","after initView");

        final ImageView image = (ImageView) incomingCall.findViewById(R.id.ibIncomingPicture);
        final ImageView btnAnswerOnTv= (ImageView)incomingCall.findViewById(R.id.btnAnswerOnTv);
        final RelativeLayout rlDevicesList = (RelativeLayout)incomingCall.findViewById(R.id.rlDevicesList);
        if (hasTvDevices==true)
        {
            btnAnswerOnTv.setVisibility(View.VISIBLE);
        }
        final ImageView ivAction = (ImageView)incomingCall.findViewById(R.id.ibAction);
        final ImageView ivAccept = (ImageButton) incomingCall.findViewById(R.id.ibIncomingAccept);
        final ImageView ivCamera = (ImageButton) incomingCall.findViewById(R.id.ibIncomingVideo);
        final ImageView ivDecline = (ImageButton) incomingCall.findViewById(R.id.ibDisconnect);

        // The blink is cleared on touch and set again when the button is released without reaching
        // a target.
        animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.blink);
        ivAction.setAnimation(animation);
        ivAction.bringToFront();
        animation.start();
        // Dragging the action button onto a target selects answer, video, decline or answer on TV
        ivAction.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Drag to select. DOWN stores the start position and the finger-to-view offset.
                // MOVE snaps onto a target, and UP acts on the last one selected. Codes: 0 none, 1
                // accept, 2 decline, 3 video, 4 answer on TV.
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        actionSelected = 0;
                        buttonPositionX = v.getX();
                        buttonPositionY = v.getY();

                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();
                        ivAction.clearAnimation();

                        break;
                    case MotionEvent.ACTION_MOVE:
                        ivAction.clearAnimation();

                        // Adding the offset saved on DOWN keeps the grab point under the finger,
                        // so the view does not jump to the touch position.
                        x = event.getRawX() + dX;
                        y = event.getRawY() + dY;

                        // The targets are tested in a fixed order: accept, camera, decline, then
                        // TV. The first match wins, so a diagonal drag favours the horizontal
                        // targets. Example: with ivAccept at x=600 and width 120, the snap happens
                        // once x >= 480 and places the button at 600 - 30 = 570. The divisions are
                        // integer divisions.
                        if(x >= ivAccept.getX() - ivAccept.getWidth())
                        {
                            v.setX(ivAccept.getX() - ivAccept.getWidth() / 4);
                            v.setY(ivAccept.getY() - ivAccept.getHeight() / 4);
                            actionSelected = 1;
                        }
                        else if(x <= ivCamera.getX() + ivCamera.getWidth() / 3)
                        {
                            v.setX(ivCamera.getX() - ivCamera.getWidth() / 4);
                            v.setY(ivCamera.getY() - ivCamera.getHeight() / 4);
                            actionSelected = 3;
                        }
                        else if(y >= ivDecline.getY() - ivDecline.getHeight())
                        {
                            v.setX(ivDecline.getX() - ivDecline.getWidth() / 4);
                            v.setY(ivDecline.getY() - ivDecline.getHeight() / 4);
                            actionSelected = 2;
                        }
                        else if(y <= btnAnswerOnTv.getY() + btnAnswerOnTv.getHeight() / 3 && hasTvDevices)
                        {
                            v.setX(btnAnswerOnTv.getX() - btnAnswerOnTv.getWidth() / 4);
                            v.setY(btnAnswerOnTv.getY() - btnAnswerOnTv.getHeight() / 4);
                            actionSelected = 4;
                        }
                        else
                        {
                            v.setX(x);
                            v.setY(y);
                            actionSelected = 0;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        switch(actionSelected)
                        {
                            case 0:
                                ivAction.setX(buttonPositionX);
                                ivAction.setY(buttonPositionY);
                                ivAction.setAnimation(animation);
                                break;
                            case 1:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerCall(user);
                                break;
                            case 2:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                declineCall();
                                break;
                            // The video target calls the same answerCall as accept.
                            case 3:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerCall(user);
                                break;
                            case 4:
                                ivAction.clearAnimation();
                                incomingCallActive = false;
                                answerOnDevice(rlDevicesList);
                                break;
                            default:
                                ivAction.setX(buttonPositionX);
                                ivAction.setY(buttonPositionY);
                                ivAction.setAnimation(animation);
                                break;
                        }
                        break;
                }
                // Raising the view on every event keeps it drawn above the targets. Returning true
                // consumes DOWN, so MOVE and UP keep arriving here.
                v.bringToFront();
                return true;
            }
        });

        if(hasTvDevices)
        {
            DeviceUser = new ChatUserViewModel();
            DeviceUser = user;
            final ListView listOfTvs = (ListView)incomingCall.findViewById(R.id.listOfTvs);

            final ArrayList<ListTvsItem> listTvsItem = new ArrayList<>();

            for (int i = 0; i < getMe().ChatTVDeviceList.size(); i++) {
                ChatUserTvDevicesModel userDevice = getMe().ChatTVDeviceList.get(i);
                // Status 0 is shown as online.
                ListTvsItem item  = new ListTvsItem(userDevice.IdDevice, userDevice.DeviceName, (userDevice.Status == 0)? true : false, true);
                listTvsItem.add(item);
            }

            ListOfTvsAdapter tvDataAdapter = new ListOfTvsAdapter(this);
            tvDataAdapter.addAll(listTvsItem);
            listOfTvs.setAdapter(tvDataAdapter);

            listOfTvs.setOnItemClickListener((parent, view, position, id) -> {
                ListTvsItem tvItem = listTvsItem.get(position);

                // Tapping the device already chosen for this call does nothing. An offline device
                // only shows a toast.
                if(DeviceCallActiveDevice == null || tvItem.DeviceId != DeviceCallActiveDevice)
                {
                    if(tvItem.isOnline)
                    {
                        incomingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);
                        DeviceUser = new ChatUserViewModel();
                        DeviceUser = user;
                        DeviceCallActiveDevice = tvItem.DeviceId;
                        DeviceCallActionType = 2;

                        // In a one-to-one call, the recall data holds the single caller, and only
                        // the entry for the last profile id is flagged CalleeIsTv. In a group
                        // call, every non-null entry is flagged.
                        if(!isGroupCall)
                        {
                            recallUser = new RecallUser();
                            recallUser.profileIds = new String[]{user.ProfileId.toString()};
                            recallUser.picture = user.ProfilePicture;
                            recallUser.job = user.CurrentJob;
                            recallUser.name = user.FullName;
                            recallUser.userIds = new String[]{String.valueOf(user.IdChatUsers)};

                            String profileId = callUserLastProfileId();

                            if(callUser != null && callUser.get(profileId).offer != null)
                                callUser.get(profileId).offer.CalleeIsTv = true;
                        }
                        else
                        {
                            recallUser = new RecallUser();
                            recallUser.picture = user.ProfilePicture;
                            recallUser.job = user.CurrentJob;
                            recallUser.name = user.FullName;

                            Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator();

                            while (it.hasNext()) {
                                Map.Entry<String, MelrerioCallData> pair = it.next();

                                if(pair.getValue() != null)
                                    pair.getValue().offer.CalleeIsTv = true;
                            }
                        }

                        Gson gson = new Gson();
                        sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ANSWER.name(), tvItem.DeviceId, gson.toJson(outgoingCallUser));
                    }
                    else
                    {
                        Toast.makeText(context, "You can not use non active TV device.", Toast.LENGTH_SHORT).show();
                    }
                }
            });


            // Tapping the list area outside an item hides the device list.
            rlDevicesList.setOnClickListener(v -> {
                if(rlDevicesList.getVisibility() == View.VISIBLE)
                {
                    rlDevicesList.setVisibility(View.INVISIBLE);
                }
            });
        }
        else
        {
            btnAnswerOnTv.setEnabled(false);
        }


        // One-to-one calls show the name and job. Group calls show "<caller> in <group>" and hide
        // the job line. Names go through Html.fromHtml, so markup in them is rendered.
        if(!isGroupCall)
        {
            Log.d("Socket","incoming call - view 1");
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUser)).setText(Html.fromHtml(user.FullName));
            handler.post(() ->
            {
                mImageLoader.displayImage(Helper.getPicture(1,user.ProfilePicture, 1), image, Helper.getDisplayImageOptionsChatCall(1, this.getResources()));
            });
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUserTitle)).setText(user.CurrentJob);
        }
        else
        {
            Log.d("Socket","incoming call - view 2");
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUser)).setText(Html.fromHtml(user.CallerFullName + " in " + user.FullName));
            String s;

            // When the group image does not exist, the caller's profile picture is shown instead.
            if(Helper.ImageExists(Helper.getPicture(7, user.GroupId + ".jpg", 5)))
            {
                s = Helper.getPicture(7,user.GroupId + ".jpg", 5);
            }
            else
            {
                s = Helper.getPicture(1, user.ProfilePicture, 1);

            }

            mImageLoader.displayImage(s, image, Helper.getDisplayImageOptionsChatCall(1, this.getResources()));
            ((TextView) incomingCall.findViewById(R.id.txtIncomingUserTitle)).setVisibility(View.INVISIBLE);
        }

        String callTypeText="";
        // callType 1 is audio, 2 is video and 3 is screen share. Any other value leaves only the
        // group prefix. A non-group call has an empty prefix, so the text starts with the space
        // from the format.
        switch (callType)
        {
            case 1:
                callTypeText="Audio Call...";
                break;
            case 2:
                callTypeText="Video Call...";
                break;
            case 3:
                callTypeText="Screen Share...";
                break;
        }
        ((TextView)incomingCall.findViewById(R.id.txtCallStatusTime)).setText(String.format("%s %s", isGroupCall ? "Group " : "", callTypeText));

        messageToSend = (EditText) incomingCall.findViewById(R.id.writeMessageWrapper);
        // After a reply is sent successfully, the field is cleared, the panel hidden and the
        // decline button's click listener run. Returning false lets the IME continue its default
        // handling.
        messageToSend.setOnEditorActionListener((v, actionId, event) -> {

            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if(sendMessage(messageToSend.getText().toString(), user, 0))
                {
                    messageToSend.setText("");
                    incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
                    incomingCall.findViewById(R.id.ibDisconnect).callOnClick();
                    incomingCallActive=false;
                }
            }
            return false;
        });

        incomingCall.findViewById(R.id.send).setOnClickListener((v) -> {
            if(sendMessage(messageToSend.getText().toString(), user, 0))
            {
                messageToSend.setText("");
                incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
                incomingCall.findViewById(R.id.ibDisconnect).callOnClick();
                incomingCallActive=false;
            }
        });


        // Cancel only hides the panel and the keyboard. The call keeps ringing.
        incomingCall.findViewById(R.id.cancel).setOnClickListener((v) -> {
            incomingCall.findViewById(R.id.message).setVisibility(View.INVISIBLE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageToSend.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

        });

        incomingCall.findViewById(R.id.ibIncomingChat).setOnClickListener((v) -> {
            incomingCall.findViewById(R.id.message).setVisibility(View.VISIBLE);
            messageToSend.requestFocus();
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageToSend, InputMethodManager.SHOW_IMPLICIT);
        });


        Log.d("Socket","incoming call -before quick");
        ListView listView = (ListView) incomingCall.findViewById(R.id.list);
        Log.d("Socket","incoming call -before adapter");
        MessagesAdapter adapter = new MessagesAdapter(this, R.layout.listitem_quickmessage, R.id.text, getResources().getStringArray(R.array.quick_messages));

        listView.setAdapter(adapter);
        // Tapping a quick message only fills the field. It still has to be sent with Send or Done.
        listView.setOnItemClickListener((parent, view, position, id) -> messageToSend.setText(((TextView)view.findViewById(R.id.text)).getText()));
        Log.d("Socket","incoming call -init view");


        View overlayView = incomingCall.findViewById(R.id.overlay);
        setupProximityOverlayView(overlayView);
        Log.e("Melrerio Chat Service","Before Handler add view");
        // Without overlay permission on API 23+, the view is never added, a toast is shown and the
        // call is declined. Ringing starts only after the view is added.
        handler.post(()-> {
            Log.e("Melrerio Chat Service","In Handler add view");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(context)) {
                    windowManager.addView(incomingCall, params);
                    startRinging(0);
                } else {

                    Toast.makeText(context, "You are about to receive a call but you do not have permissions enabled.\nGo to advanced apps permission and enable it.", Toast.LENGTH_LONG).show();
                    incomingCallActive = false;
                    declineCall();
                }
            } else {
                windowManager.addView(incomingCall, params);
                startRinging(0);
            }
        });

        // The timer is armed here rather than in the posted block, so it is scheduled even when
        // the overlay cannot be shown.
        reScheduleEndCallTimer(true,END_CALL);
    }

}
