package com.elrelix.chat;
import android.app.Service;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import com.google.gson.Gson;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoRenderer;

/**
 * Service that keeps the SignalR chat hub and the socket connection alive and drives WebRTC calls.
 * Its call state lives in fields that the peer observers and the timer tasks share.
 */
public class MelrerioChatService extends Service implements VideoRendererHelperListener {
    protected ChatApplication globApp;
    private boolean isDestroyed;
    protected HubConnection chatconnection;
    protected boolean isPresenceRunning;
    protected int signalRNumberOfConnecting;
    protected boolean thisClientLooseConnection;
    protected boolean thisClientBrakeOngoingCall;
    protected Handler handler;
    protected HubProxy chatProxy;
    protected PresenceRunnable presenceRunnable;
    protected Socket socket;
    protected SocketClientInfo socketClientInfo;
    protected MediaStream mediaStream;
    protected GroupCallAdapter userAdapter;
    protected ArrayList<VideoOfferGroupUserView> members;
    protected boolean isGroupCall;
    protected int groupCallCountMembers;
    protected int callType;

    public Emitter.Listener onError;
    protected boolean stopCall;
    protected AnimationDrawable animDots;
    protected int videoCounter;
    protected RelativeLayout outgoingCall;
    protected boolean isInCall;
    protected boolean callOnMyDeviceTransfered;
    protected boolean callTransferedFromTheOtherSide;
    protected boolean callTransferRequested;
    protected LinkedHashMap<String, MelrerioCallData> callUser;

    protected VideoRenderer videoRenderer;
    protected VideoRenderer.Callbacks remoteRender;

    /**
     * Observer for one peer connection. internalOffer ties it to one offer, and in group calls
     * callUser entries are matched against it by CalleeId.
     */
    public class PCObserver implements PeerConnection.Observer, StatsObserver {

        VideoCallView internalOffer;
        @Override
        public void onIceCandidate(final IceCandidate candidate) {
        }


        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            appendLog("PCObserver: onSignalingChange state is: " + newState);
            Log.d("Socket", "Signaling");
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            appendLog("PCObserver: onIceConnectionChange IceConnectionState: " + newState);

            if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                thisClientBrakeOngoingCall = false;
                thisClientLooseConnection = false;

                // Picks the remote party. If the logged-in user is not the callee, the callee is
                // the remote side; otherwise the caller is.
                String profileId = this.internalOffer.CalleeInt != globApp.getUserLoggedInfo().Id ? internalOffer.CalleeId.toString() : internalOffer.CallerId.toString();

                // One-to-one calls ignore the offer and use the last profile id in callUser, so an
                // entry for that id must exist when callUser is set.
                if (!isGroupCall)
                    profileId = callUserLastProfileId();

                Log.d("Socket", "IceConnectionState profileId: " + profileId);
                stopCall = false;
                if (!isGroupCall) {

                    if (callUser != null) {
                        callUser.get(profileId).iceConnected = true;
                    }

                } else {
                    Log.d("Group", "is Group call " + isGroupCall);

                    // Group members may not have an entry yet, so a missing one is skipped instead
                    // of dereferenced.
                    if (callUser != null && callUser.get(profileId) != null) {
                        Log.d("Group", "profileId " + profileId);

                        callUser.get(profileId).iceConnected = true;

                    }

                }

                updateVideoView();

                if (globApp.getIsTV()) {
                    handler.post(() -> stopCallingAnim());
                }

                if (animDots != null && animDots.isRunning())
                    handler.post(() -> animDots.stop());

                // Passing false clears the disconnected state that an earlier DISCONNECTED event
                // set for the member or for this client.
                if (isGroupCall)
                    onGroupMemberDisconnected(internalOffer, false);
                else
                    onMyConnectionDisconnected(false);

            } else if (newState == PeerConnection.IceConnectionState.COMPLETED) {
                thisClientBrakeOngoingCall = false;
                thisClientLooseConnection = false;
            } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                stopCall = true;

                thisClientBrakeOngoingCall = false;
                // The drop counts as this client's fault when its own socket or SignalR hub is
                // down, or when it already lost connection. In group calls that decides between a
                // member leaving and this device leaving.
                if (!socket.connected() || chatconnection.getState() != ConnectionState.Connected || thisClientLooseConnection) {
                    thisClientBrakeOngoingCall = true;
                    Log.d("PEER", "Peer Connection, Node state: " + newState + " | thisClientBrakeOngoingCall:" + thisClientBrakeOngoingCall + " | socket connected: " + (socket != null ? socket.connected() : "/") + " | chat: " + (chatconnection != null ? chatconnection.getState().toString() : "/"));
                }

                if (isGroupCall) {
                    if (!thisClientBrakeOngoingCall) {
                        onGroupMemberDisconnected(internalOffer, true);
                    } else {
                        onMyConnectionDisconnected(true);
                    }

                } else {

                    if (callType == 1)
                        onAudioDisconnected();
                    else
                        onVideoDisconnected();


                    Log.d("EndCall", "timer end Call Disconnected");
                    // 1000 * 90 ms gives the peer 90 seconds to reconnect before the call is
                    // ended.
                    reScheduleEndCallTimer(true, 1000 * 90);
                }
            } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                Log.d("EndCall", "timer end Call FAILED");
                stopCall = true;
                // FAILED uses the same 90 second grace as DISCONNECTED, but without the audio or
                // video disconnect handlers.
                reScheduleEndCallTimer(true, 1000 * 90);
            }

        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            appendLog("PCObserver: IceGatheringState: " + newState);
            Log.d("Socket", "Ice Gathering test");
        }

        @Override
        public void onAddStream(final MediaStream stream) {
            String logMessage = "PCObserver: -----------------------onAddStream-------------------- AUDIO: " + stream.audioTracks.size() + " VIDEO: " + stream.videoTracks.size();
            appendLog(logMessage);
            Log.d("Socket", logMessage);

            // Streams carrying more than one audio or video track are ignored entirely, including
            // for the renderer below.
            if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1)
                return;


            Log.d("user", "--- " + isGroupCall);
            // store the received stream on the call's user
            if (!isGroupCall) {
                String profileId = callUserLastProfileId();
                callUser.get(profileId).mediaStream = stream;

                Log.d("Socket", "isInCall = " + isInCall);
                // The stream-transfer notification is sent only when the transfer did not come
                // from the other side, and only while in a call or while a transfer involves this
                // device.
                if (!callTransferedFromTheOtherSide) {
                    callTransferedFromTheOtherSide = false;
                    if (isInCall || callOnMyDeviceTransfered || callTransferRequested) {
                        // c* describes the counterpart and m* describes this user. For example,
                        // with the logged-in user 7 as callee and caller 3, cProfileid is 3 and
                        // mProfileid is 7.
                        int cProfileid;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            cProfileid = callUser.get(profileId).offer.CallerInt;
                        else
                            cProfileid = callUser.get(profileId).offer.CalleeInt;

                        boolean cIsTv;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            cIsTv = callUser.get(profileId).offer.CallerIsTv;
                        else
                            cIsTv = callUser.get(profileId).offer.CalleeIsTv;

                        boolean mIsTv;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            mIsTv = callUser.get(profileId).offer.CalleeIsTv;
                        else
                            mIsTv = callUser.get(profileId).offer.CallerIsTv;

                        int mProfileid;
                        if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                            mProfileid = callUser.get(profileId).offer.CalleeInt;
                        else
                            mProfileid = callUser.get(profileId).offer.CallerInt;

                        // When the call moved to or was requested on this device, the c* values
                        // are replaced with this user's own side. In the example above, cProfileid
                        // becomes 7.
                        if (callOnMyDeviceTransfered || callTransferRequested) {
                            if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                                cProfileid = callUser.get(profileId).offer.CalleeInt;
                            else
                                cProfileid = callUser.get(profileId).offer.CallerInt;

                            if (callUser.get(profileId).offer.CalleeInt == globApp.getLoggedUserId())
                                cIsTv = callUser.get(profileId).offer.CalleeIsTv;
                            else
                                cIsTv = callUser.get(profileId).offer.CallerIsTv;
                        }

                        // The request flag is consumed, so a later stream does not repeat the
                        // transfer path.
                        if (callTransferRequested)
                            callTransferRequested = false;

                        chatProxy.invoke("NotifyOnStreamTransfer", cProfileid, cIsTv, mIsTv, mProfileid, callUser.get(profileId).offer.GroupId)
                                .done(result -> Log.d("SocketChat", "NotifyOnStreamTransfer call"))
                                .onError(error -> Log.d("SocketChat", "NotifyOnStreamTransfer error call"));
                    }
                }

            } else {
                Log.d("user", "--- internalOffer.CallerId " + internalOffer.CallerId + " CallerInt " + internalOffer.CallerInt + " internalOffer.CalleeId " + internalOffer.CalleeId);
                Iterator iter = callUser.entrySet().iterator();
                // Counted once per added stream, not once per matching member.
                groupCallCountMembers++;
                while (iter.hasNext()) {

                    Log.d("user", "--- iterator " + callUser.size());
                    Map.Entry<String, MelrerioCallData> entry = (Map.Entry<String, MelrerioCallData>) iter.next();
                    Log.d("user", "CalleeInt " + entry.getValue().offer.CalleeInt + " CallerInt " + entry.getValue().offer.CallerInt + " CalleeId " + entry.getValue().offer.CalleeId + " CallerId " + entry.getValue().offer.CallerId);


                    Log.d("user", " entry.getValue().offer.CalleeId = " + entry.getValue().offer.CalleeId);
                    Log.d("user", " internalOffer.CalleeId = " + internalOffer.CalleeId);

                    if (entry.getValue().offer.CalleeId == internalOffer.CalleeId) {
                        Log.d("user", " same CalleeId " + entry.getValue().offer.CallerId);
                        // Posted to the handler because the adapter and its views are touched. The
                        // entry is read again when the runnable runs.
                        handler.post(() -> {

                            boolean isInGroup = false;

                            Log.d("user", " members " + new Gson().toJson(members));
                            if (members != null && members.size() > 0)
                                for (VideoOfferGroupUserView member :
                                        members) {
                                    // Copies the member's display data onto the call entry.
                                    // isInGroup tells the adapter whether the callee was found
                                    // among members.
                                    if (member.ProfileIdInt == entry.getValue().offer.CalleeInt) {
                                        entry.getValue().offer.ProfilePicture = member.ProfilePicture;
                                        entry.getValue().userName = member.FullName;
                                        entry.getValue().profilePic = member.ProfilePicture;
                                        entry.getValue().userJob = member.CurrentJob;
                                        isInGroup = true;
                                    }
                                }
                            Gson gson = new Gson();
                            Log.d("user", " Socket " + gson.toJson(entry.getValue()));


                            entry.getValue().mediaStream = stream;
                            entry.getValue().showStream = false;

                            userAdapter.updateInfo(entry.getValue(), isInGroup);
                            userAdapter.updateStatus(entry.getValue().offer.CalleeInt, 0);

                            if (globApp.getIsTV()) {
                                gson = new Gson();
                                entry.getValue().activeCallOnDevice = true;
                                // On TV the accepted member is forwarded to the master as JSON,
                                // with activeCallOnDevice set first so the flag is serialized.
                                sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_ACCEPTED.name(), globApp.getLoggedUserId(), gson.toJson(entry.getValue()));
                            }
                        });
                    }
                }
            }


            Log.d("user", " videoCounter " + videoCounter);
            Log.d("user", " videoCounter " + stream.videoTracks.size());

            // only the first single-track video stream gets the remote renderer
            if (videoCounter < 1 && stream.videoTracks.size() == 1) {
                switch (videoCounter) {
                    case 0:
                        handler.post(() -> {

                            if (outgoingCall != null)
                                outgoingCall.findViewById(R.id.glOutgoingView).setVisibility(View.VISIBLE);
                            videoRenderer = new VideoRenderer(remoteRender);

                            stream.videoTracks.get(0).addRenderer(videoRenderer);

                            // At most one group item shows the stream. The first pass checks
                            // whether any item already does, and the second marks this caller's
                            // item only if none does.
                            if (isGroupCall) {
                                boolean shows = false;
                                for (int i = 0; i < userAdapter.getCount(); i++) {
                                    if (((MelrerioCallData) userAdapter.getItem(i)).showStream)
                                        shows = true;
                                }
                                for (int i = 0; i < userAdapter.getCount(); i++) {
                                    if (((MelrerioCallData) userAdapter.getItem(i)).offer.CallerInt == internalOffer.CallerInt && !shows) {
                                        ((MelrerioCallData) userAdapter.getItem(i)).showStream = true;
                                        shows = true;
                                    }
                                }

                                userAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 1:
                        break;
                }

                videoCounter++;
                Log.d("Group", "videoCounter" + videoCounter);
            } else {
                updateVideoRenderer(null, 0, true);
            }
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            Log.d("Socket", "PCObserver: --onRemoveStream--" + "counter is:" + videoCounter + " videoTracks is " + stream.videoTracks.size());

            if (isGroupCall) {
                Iterator iter = callUser.entrySet().iterator();

                while (iter.hasNext()) {

                    Log.d("user", "--- onRemoveStream " + callUser.size());

                    Map.Entry<String, MelrerioCallData> entry = (Map.Entry<String, MelrerioCallData>) iter.next();

                    // Every entry for this callee loses the stream. A failing dispose is swallowed
                    // so the loop still reaches the remaining entries.
                    if (entry.getValue().offer.CalleeId == internalOffer.CalleeId) {
                        entry.getValue().pc.removeStream(stream);
                        try {
                            entry.getValue().mediaStream.dispose();
                        } catch (Exception e) {

                        }
                    }
                }

            } else {
                Log.d("resetCall", "onRemoveStream *****************************************************************************");
                // In a one-to-one call, losing the remote stream resets the whole call.
                resetCall(true);
            }
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.d("Stats-Socket", "PCObserver: Node Peer Connection 1 onRenegotiationNeeded ");
        }

        @Override
        public void onComplete(StatsReport[] statsReports) {
            Log.d("Stats-Socket", "PCObserver: ok");
            // Reads only the first report, so the stats array must not be empty.
            Log.d("Stats-Socket", statsReports[0].values.toString());
        }

        @Override
        public void onIceConnectionReceivingChange(boolean b) {
            Log.d("Stats-Socket", "PCObserver: onIceConnectionReceivingChange ");
        }
    }

    /**
     * Holds the service weakly so queued messages do not keep a destroyed service alive. Messages
     * arriving after collection are dropped.
     */
    static class IncomingHandler extends Handler {
        private final WeakReference<MelrerioChatService> mService;

        IncomingHandler(MelrerioChatService service) {
            mService = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MelrerioChatService service = mService.get();
            if (service != null) {
                service.handleMessage(msg);
            }
        }
    }

    public static class LoggerImpl implements Logger {
        @Override
        public void log(String s, LogLevel logLevel) {
        }
    }

    /**
     * Refreshes presence every 20000 ms (20 seconds) by re-posting itself. It stops, and clears
     * isPresenceRunning, as soon as chat is not started or the user is logged out.
     */
    protected static class PresenceRunnable implements Runnable {
        private final WeakReference<MelrerioChatService> serviceRef;

        public PresenceRunnable(MelrerioChatService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void run() {
            // A collected service ends the cycle silently, because nothing re-posts the runnable.
            MelrerioChatService service = serviceRef.get();
            if (service != null) {
                if (!service.isChatStarted() || !service.globApp.isLogin()) {
                    service.isPresenceRunning = false;
                    return;
                }
                service.refreshPresence();
                service.isPresenceRunning = true;
                service.handler.postDelayed(service.presenceRunnable, 20000);
            }
        }
    }

    protected class SignalRReconnectTimerTask extends TimerTask {
        private boolean running = false;

        @Override
        public void run() {
            // Re-armed with false on entry. The paths that keep reconnecting arm it with true
            // again, either at the end or from the start error callback.
            reScheduleTimer(false);

            // Destruction is finished from the timer thread once the flag is set.
            if (isDestroyed) {
                onDestroy();
                return;
            }

            if (globApp.isLogin()) {
                if (chatconnection.getState() != ConnectionState.Connected) {
                    if (chatconnection.getState() == ConnectionState.Disconnected) {
                        // A fresh start resets the attempt counter. Only a start error re-arms the
                        // timer from this branch.
                        chatconnection.start()
                                .done(aVoid -> {
                                })
                                .onError(error -> {
                                    reScheduleTimer(true);
                                });
                        signalRNumberOfConnecting = 0;
                        reScheduleTimer(false);
                        running = false;
                        return;
                    } else if (chatconnection.getState() == ConnectionState.Connecting || chatconnection.getState() == ConnectionState.Reconnecting) {
                        // drop the connection after more than 12 attempts while connecting
                        if (signalRNumberOfConnecting > 12) {
                            signalRNumberOfConnecting = 0;
                            chatconnection.disconnect();
                        }
                    }

                    // Counts every tick on which the hub is not connected, including the tick that
                    // just disconnected.
                    signalRNumberOfConnecting++;
                } else {
                    if (socket != null) {
                        // Once connected, the client info is stored with the node again whenever
                        // the recorded signal id no longer matches the current SignalR connection
                        // id.
                        if (socketClientInfo.signalId != chatconnection.getConnectionId()) {
                            nodeStoreClientInfo();
                        }
                    }
                }

                // Runs only while logged in. When logged out, the timer is left in the state set
                // on entry.
                toggleChatConnectionState();
                reScheduleTimer(true);
            }
            running = false;
        }
    }
}
