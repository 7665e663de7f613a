package com.elrelix.chat;

import android.app.Service;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.ListOfTvsAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.ListTvsItem;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.tv_models.CallFromTVParams;
import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSource;

public class MelrerioChatService extends Service implements VideoRendererHelperListener  {
    protected ChatUserViewModel DeviceUser;
    protected LinkedHashMap<String, MelrerioCallData> callUser;
    protected HubProxy chatProxy;
    protected Context context;
    protected ChatApplication globApp;
    protected Handler handler;
    protected RelativeLayout incomingCall;
    private boolean isSecurityCameraCall;
    protected RelativeLayout outgoingCall;
    protected ChatUserViewModel outgoingCallUser;
    protected RecallUser recallUser;
    protected Runnable runnableTimer;
    protected Socket socket;
    protected TextView typeConnection;
    protected VideoSource videoSource;
    protected GLSurfaceView videoView;
    private int actionSelected;
    protected SocketClientInfo socketClientInfo;
    protected MediaStream mediaStream;
    protected boolean isGroupCall;
    protected int callType;
    protected long callStartTime;
    protected long transferedCallDuration;
    protected int videoCounter;
    protected boolean DeviceCallActive;
    protected Integer DeviceCallActiveDevice;
    protected Integer DeviceCallActionType;
    protected boolean DeviceTransferFromTVDeviceInProgress;
    protected boolean callOnMyDeviceTransfered;
    protected boolean callTransferRequested;
    private boolean isLiveStreamCall;

    public void sendOfferSdp(final VideoCallView internalOffer, final SessionDescription internalSdp) {
        Log.d("Socket", "-------------");
        Log.d("Socket", "sendOfferSdp");

        Log.d("Socket", "CalleeInt: " + internalOffer.CalleeInt);
        Log.d("Socket", "CallerInt: " + internalOffer.CallerInt);
        Log.d("Socket", "CalleeVideoId: " + (internalOffer.CalleeVideoId != null ? internalOffer.CalleeVideoId.toString() : ""));
        Log.d("Socket", "CallerVideoId: " + (internalOffer.CallerVideoId != null ? internalOffer.CallerVideoId.toString() : ""));
        Log.d("Socket", "signalId: " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));
        Log.d("Socket", "senderId: " + socketClientInfo.signalId);

        Log.d("Socket", "-------------");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", internalSdp.description);
        MelrerioChatHelper.jsonPut(sdp, "type", "offer");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        // The signal goes to the other party. When the callee is not this profile, the callee's
        // video id is used; otherwise the caller's.
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);
        MelrerioChatHelper.jsonPut(json, "isAudio", true);
        MelrerioChatHelper.jsonPut(json, "isVideo", callType == 2);

        Gson oGson = new Gson();
        if (!isGroupCall) {
            // One-to-one calls need an entry with a non-null offer for this profile id, or the
            // lookups below throw NullPointerException.
            String profileId = callUserLastProfileId();

            // When either side is a TV, the flag sent is the one for the logged-in user's side. A
            // user who is not the caller gets the callee flag, otherwise the caller flag.
            if (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv)
                MelrerioChatHelper.jsonPut(json, "isTv", globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv);
            else
                MelrerioChatHelper.jsonPut(json, "isTv", false);

            Log.d("Socket", "sendOfferSdp - offer: " + oGson.toJson(callUser.get(profileId).offer));
        }
        else {
            // Group calls take the TV flag from the application instead of from an offer.
            MelrerioChatHelper.jsonPut(json, "isTv", globApp.getIsTV());
        }

        Log.d("Socket", "sendOfferSdp - offer json: " + new Gson().toJson(json));

        // callType 3 is signalled on sendSignalSS and every other type on sendSignalS. isVideo is
        // true only for callType 2.
        if (callType == 3)
            socket.emit("sendSignalSS", json);
        else
            socket.emit("sendSignalS", json);
    }

    /**
     * The toast is posted through handler, so it is shown on the handler's thread rather than the
     * caller's.
     */
    private void showToast(final String message) {
        handler.post(new java.lang.Runnable() {
            public void run() {
                Toast.makeText(MelrerioChatService.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sent on its own userToggle event, with a fixed debug-typed sdp body. A null video id becomes
     * an empty signalId.
     */
    public void sendUserToggle(final VideoCallView internalOffer)
    {
        Log.d("Socket", "debug userToggle");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", "userToggle");
        MelrerioChatHelper.jsonPut(sdp, "type", "debug");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? internalOffer.CalleeVideoId != null ? internalOffer.CalleeVideoId.toString() : "" : internalOffer.CallerVideoId != null ? internalOffer.CallerVideoId.toString() : "");
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);

        socket.emit("userToggle", json);
    }

    /**
     * The given text travels in the sdp field typed as debug. It always uses sendSignalS, whatever
     * the call type.
     */
    public void sendDebug(final VideoCallView internalOffer, final SessionDescription internalSdp, String jsonSend) {
        Log.d("Socket", "debug " + jsonSend);

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", jsonSend);
        MelrerioChatHelper.jsonPut(sdp, "type", "debug");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);

        socket.emit("sendSignalS", json);
    }

    public void sendAnswerSdp(final VideoCallView internalOffer, final SessionDescription internalSdp)
    {
        Log.d("Socket", "sendAnswerSdp");

        Log.d("Socket", "signalId: " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));
        Log.d("Socket", "senderId: " + socketClientInfo.signalId);
        Log.d("Socket", "-------------");

        JSONObject json = new JSONObject();
        JSONObject sdp = new JSONObject();
        MelrerioChatHelper.jsonPut(sdp, "sdp", internalSdp.description);
        MelrerioChatHelper.jsonPut(sdp, "type", "answer");
        MelrerioChatHelper.jsonPut(json, "sdp", sdp);
        MelrerioChatHelper.jsonPut(json, "signalId", internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId));
        MelrerioChatHelper.jsonPut(json, "senderId", socketClientInfo.signalId);
        MelrerioChatHelper.jsonPut(json, "profileId", socketClientInfo.profileId);
        MelrerioChatHelper.jsonPut(json, "profileIdInt", socketClientInfo.profileIntId);
        MelrerioChatHelper.jsonPut(json, "isAudio", true);
        MelrerioChatHelper.jsonPut(json, "isVideo", callType == 2);

        // The profile id is looked up even for group calls, but it is only used in the one-to-one
        // branch.
        String profileId = callUserLastProfileId();

        if (!isGroupCall) {
            if (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv)
                MelrerioChatHelper.jsonPut(json, "isTv", globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv);
            else
                MelrerioChatHelper.jsonPut(json, "isTv", false);
        }
        else {
            MelrerioChatHelper.jsonPut(json, "isTv", globApp.getIsTV());
        }

        Log.d("Socket", "sendAnswerSdp (Peer Connection): " + (internalOffer.CalleeInt != socketClientInfo.profileIntId ? internalOffer.CalleeVideoId : internalOffer.CallerVideoId) + " - " + socketClientInfo.signalId + " - " + socketClientInfo.profileId);

        if (callType == 3)
            this.socket.emit("sendSignalSS", json);
        else
            this.socket.emit("sendSignalS", json);
    }

    /**
     * Candidates queued for this profile are added in arrival order. The queue is then set to
     * null, so a second drain adds nothing.
     */
    protected void drainCandidates(PeerConnection internalPc, String profileId) {
        // One-to-one calls expect an entry for profileId. Group calls skip a profile that has no
        // entry.
        if (!isGroupCall) {
            if (callUser != null && callUser.get(profileId).queuedRemoteCandidates != null) {
                Log.d("Socket", "Add " + callUser.get(profileId).queuedRemoteCandidates.size() + " remote candidates");
                for (IceCandidate candidate : callUser.get(profileId).queuedRemoteCandidates) {
                    internalPc.addIceCandidate(candidate);
                }

                callUser.get(profileId).queuedRemoteCandidates = null;
            }
        } else {
            if (callUser != null && callUser.get(profileId) != null && callUser.get(profileId).queuedRemoteCandidates != null) {
                Log.d("Socket", "Add " + callUser.get(profileId).queuedRemoteCandidates.size() + " remote candidates");
                for (IceCandidate candidate : callUser.get(profileId).queuedRemoteCandidates) {
                    internalPc.addIceCandidate(candidate);
                }

                callUser.get(profileId).queuedRemoteCandidates = null;
            }
        }
    }

    protected void updateClock() {
        // transferedCallDuration holds a start timestamp in epoch milliseconds, not a length. When
        // it is nonzero it becomes the start time, so the clock keeps counting from the original
        // start after a transfer. It is then written back, and transferCallToTvDevice sends it as
        // callTime.
        callStartTime = transferedCallDuration == 0L ? System.currentTimeMillis() : transferedCallDuration;
        transferedCallDuration = callStartTime;

        runnableTimer = new Runnable() {

            @Override
            public void run() {
                // The timer re-posts itself every 1000 ms only while outgoingCall exists and the
                // call is not active on a device. Once either check fails it stops, and only
                // another updateClock call restarts it.
                if (outgoingCall != null && !DeviceCallActive) {
                    final TextView txtCallStatusTime = (TextView) outgoingCall.findViewById(R.id.txtCallStatusTime);

                    if (txtCallStatusTime.getVisibility() == View.GONE) {
                        handler.post(new java.lang.Runnable() {
                            public void run() {
                                txtCallStatusTime.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    if (txtCallStatusTime != null) {
                        String timeInString = getFormattedCallDuration(callStartTime);
                        txtCallStatusTime.setText("Duration: " + timeInString);
                        handler.postDelayed(runnableTimer, 1000);
                    }
                }
            }
        };

        handler.post(runnableTimer);
    }

    /**
     * Hours are not wrapped, so the hour field can exceed two digits. For example, a diff of
     * 3,723,000 ms gives 01:02:03, and 90,000,000 ms gives 25:00:00. A start time in the future
     * gives negative fields.
     */
    protected  static String getFormattedCallDuration(long callStartTime) {
        long diff = System.currentTimeMillis() - callStartTime;
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000);
        return String.format("%02d:%02d:%02d", diffHours, diffMinutes, diffSeconds);
    }

    /**
     * While the call is held by a device, the local screen shows the transferred state. For
     * one-to-one calls of type 2 or 3, every local peer connection is also torn down.
     */
    protected void updateActiveDeviceCallView() {
        if (DeviceCallActive) {
            if (outgoingCall != null) {
                outgoingCall.findViewById(R.id.btnAnswerOnTv).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.VISIBLE);
                outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
                outgoingCall.findViewById(R.id.txtCallStatusTime).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.INVISIBLE);
                TextView connectionInfo = (TextView) outgoingCall.findViewById(R.id.connection_text);

                if (isGroupCall)
                    connectionInfo.setText("Call active in TV Device.");
                else
                    connectionInfo.setText("Call has been transferred to TV Device.\nHold to get it back to app.");
            }

            if ((callType == 2 || callType == 3) && !isGroupCall) {
                videoView.setVisibility(View.GONE);
                videoCounter = 0;
                videoSource = null;

                if (callUser != null) {
                    // Only the fields of each entry are cleared; the entries stay in callUser.
                    // initTransferCall still reads the offer from them to transfer the call back.
                    for (Iterator<Map.Entry<String, MelrerioCallData>> it = callUser.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<String, MelrerioCallData> entry = it.next();

                        if (entry.getValue() != null) {
                            entry.getValue().sdpObserver = null;
                            entry.getValue().pcObserver = null;

                            if (entry.getValue().pc != null) {
                                try {
                                    // The local stream is detached before dispose. Any exception
                                    // from either call is ignored, so the loop still clears the
                                    // remaining entries.
                                    entry.getValue().pc.removeStream(mediaStream);
                                    entry.getValue().pc.dispose();
                                } catch (Exception ex) {
                                }

                                entry.getValue().pc = null;
                            }

                            if (entry.getValue().mediaStream != null) {
                                entry.getValue().mediaStream.audioTracks.clear();
                                entry.getValue().mediaStream.videoTracks.clear();
                                entry.getValue().mediaStream = null;
                            }
                        }
                    }
                }
            }
        } else {
            if (outgoingCall != null) {
                if (callType == 2 && !isSecurityCameraCall && !isLiveStreamCall)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.VISIBLE);

                outgoingCall.findViewById(R.id.txtCallStatusTime).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * If both call layouts exist, the outgoing one's list is updated, because it is checked last.
     * Only the first item with a matching DeviceId changes.
     */
    final void refreshTvDevicesStatusList(ChatUserTvDevicesModel tvDevice) {
        ListView lvTvsList = null;

        if (incomingCall != null)
            lvTvsList = ((ListView) incomingCall.findViewById(R.id.listOfTvs));

        if (outgoingCall != null)
            lvTvsList = ((ListView) outgoingCall.findViewById(R.id.listOfTvs));

        if (lvTvsList != null && lvTvsList.getAdapter() != null) {
            ListOfTvsAdapter adapterListOfTvs = ((ListOfTvsAdapter)lvTvsList.getAdapter());

            for (int i = 0; i < adapterListOfTvs.getCount(); i++) {
                ListTvsItem item = adapterListOfTvs.getItem(i);

                if (item.DeviceId == tvDevice.IdDevice) {
                    // A device counts as online only when it is both active and online.
                    item.isOnline = tvDevice.IsActive && tvDevice.isOnline();
                    // The adapter refresh is posted through handler rather than run on the
                    // caller's thread.
                    handler.post(adapterListOfTvs::notifyDataSetChanged);
                    break;
                }
            }
        }
    }

    /**
     * Nothing happens when the user has no TV devices.
     */
    protected void initTransferCall(RelativeLayout rlDevicesList) {
        if (getMe().ChatTVDeviceList.size() > 0) {
            if (!isGroupCall)
                outgoingCall.findViewById(R.id.btnAnswerOnTv).setVisibility(View.VISIBLE);

            ListView listOfTvs = ((ListView) outgoingCall.findViewById(R.id.listOfTvs));
            TextView listOfTvsHeader = (TextView) outgoingCall.findViewById(R.id.listOfTvsHeader);

            if (!DeviceCallActive) {
                final ArrayList<ListTvsItem> listTvsItem = new ArrayList<>();

                for (int i = 0; i < getMe().ChatTVDeviceList.size(); i++) {
                    ChatUserTvDevicesModel item = getMe().ChatTVDeviceList.get(i);
                    ListTvsItem tvsItem = new ListTvsItem(item.IdDevice, item.DeviceName, item.Status == 0, true);
                    listTvsItem.add(tvsItem);

                    Log.d("initTransferCall", tvsItem.toString());
                }

                // With exactly one device the call is transferred at once and no picker is shown.
                if (listTvsItem.size() == 1) {
                    ListTvsItem tvItem = listTvsItem.get(0);
                    transferCallToTvDevice(tvItem);
                } else {
                    rlDevicesList.setVisibility(View.VISIBLE);
                    rlDevicesList.bringToFront();

                    listOfTvsHeader.setText("Transfer the call on device?");
                    ListOfTvsAdapter tvDataAdapter = new ListOfTvsAdapter(context);
                    tvDataAdapter.addAll(listTvsItem);
                    listOfTvs.setAdapter(tvDataAdapter);
                    listOfTvs.setVisibility(View.VISIBLE);

                    AdapterView.OnItemClickListener itemClickListenerTvDevice = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id) {
                            // Positions map straight into listTvsItem because the adapter was
                            // filled from it in the same order.
                            ListTvsItem tvItem = listTvsItem.get(position);
                            transferCallToTvDevice(tvItem);
                        }
                    };

                    listOfTvs.setOnItemClickListener(itemClickListenerTvDevice);
                }

                if (outgoingCall != null && callType == 2)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.VISIBLE);
            } else {
                // actionSelected 2 takes the call back from the device holding it.
                if (this.actionSelected == 2) {
                    outgoingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);

                    if (callType == 1  && !isGroupCall) {
                        typeConnection = ((TextView)outgoingCall.findViewById(R.id.txtCallStatusTime));
                        typeConnection.setText("Transferring back ...");
                        typeConnection.setVisibility(View.VISIBLE);

                        outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.INVISIBLE);
                        outgoingCall.findViewById(R.id.connection_text).setVisibility(View.INVISIBLE);
                    }

                    String profileId = callUserLastProfileId();

                    if (callUser != null && callUser.get(profileId).offer != null) {
                        Log.d("Socket", "start - transferCall");
                        // This flag is set before the hub call and stays set whether the call
                        // succeeds or fails. Only success sets callTransferRequested.
                        this.DeviceTransferFromTVDeviceInProgress = true;
                        chatProxy.invoke("transferCall", globApp.getUserLoggedInfo().Id, DeviceCallActiveDevice, callUser.get(profileId).offer.GroupId.toString(), false, null)
                                .done(MelrerioChatService.this::onTransferCallDone)
                                .onError(MelrerioChatService::onTransferCallError);
                    }
                }

                if (outgoingCall != null && callType == 2)
                    outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.GONE);
            }
        }
    }

    final void onTransferCallDone(Void v) throws Exception {
        Log.d("Socket", "run - TransferCall");

        this.callTransferRequested = true;
    }

    /**
     * Failures are only logged, and no state is rolled back here.
     */
    protected static void onTransferCallError(Throwable error) {
        Log.d("Socket", "error - TransferCall" + error.getMessage());
    }

    /**
     * Returns false without a message when the chosen device already holds the call. Returns false
     * with a toast when the device is offline.
     */
    private boolean transferCallToTvDevice(ListTvsItem tvItem) {
        boolean canUseDevice;

        if ((DeviceCallActiveDevice != null && tvItem.DeviceId == DeviceCallActiveDevice)) {
            canUseDevice = false;
        } else {
            if (!tvItem.isOnline) {
                canUseDevice = false;
                Toast.makeText(context, "You can not use non active TV device.", Toast.LENGTH_SHORT).show();
            } else {
                canUseDevice = true;
                outgoingCall.findViewById(R.id.rlDevicesList).setVisibility(View.INVISIBLE);
                outgoingCall.findViewById(R.id.button_switch_camera).setVisibility(View.GONE);
                if (callType == 1 && !isGroupCall) {
                    typeConnection = ((TextView)outgoingCall.findViewById(R.id.txtCallStatusTime));
                    typeConnection.setVisibility(View.VISIBLE);
                    typeConnection.setText("Transferring call to device...");
                }

                // Device state is recorded before the command is sent, so the chosen device counts
                // as holding the call from this point on.
                DeviceUser = outgoingCallUser;
                DeviceCallActiveDevice = tvItem.DeviceId;
                DeviceCallActionType = 3;

                CallFromTVParams prms = new CallFromTVParams();
                // The transfer needs an entry with a non-null offer for the last profile id, plus
                // recallUser, or this throws.
                prms.groupId =  callUser.get(callUserLastProfileId()).offer.GroupId;
                prms.offersLocal = new ArrayList<>();
                prms.offersLocal.add(callUser.get(callUserLastProfileId()).offer);
                prms.isGroupCallLocal = isGroupCall;
                prms.callTypeLocal = callType;
                prms.job = this.recallUser.job;
                prms.profilePicture = this.recallUser.picture;
                prms.fullName = this.recallUser.name;
                prms.idUsers = this.recallUser.userIds;
                prms.withPicture = true;
                prms.initView = true;
                prms.groupOwner = this.recallUser.groupOwner;
                prms.isTv = true;
                prms.masterDeviceId = globApp.getUniqueDeviceId();
                prms.idDevice = DeviceCallActiveDevice;
                prms.isCallOnMyDeviceTransfered = this.callOnMyDeviceTransfered;
                prms.callTime = transferedCallDuration;
                // callDiff is the elapsed time in milliseconds at the moment of transfer. For
                // example, a call started 65,000 ms ago sends 65000.
                prms.callDiff = System.currentTimeMillis() - callStartTime;
                prms.me = this.getMe();

                Gson gson = new Gson();
                sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_TRANSFER_ACTIVE_CALL_TO_DEVICE.name(), DeviceCallActiveDevice, gson.toJson(prms));
            }
        }

        return canUseDevice;
    }
}
