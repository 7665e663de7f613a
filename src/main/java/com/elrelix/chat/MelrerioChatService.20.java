package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Toast;
import com.google.gson.Gson;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.client.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public class MelrerioChatService extends Service implements VideoRendererHelperListener {
    protected ChatApplication globApp;
    protected Context context;



    protected LinkedHashMap<String, MelrerioCallData> callUser;

    protected Handler handler;



    protected int END_CALL;

    protected SocketClientInfo socketClientInfo;



    //RECALL GroupUsr

    protected ArrayList<String> recallGroupMembers;


    /**
     * Re-rings a group member after END_CALL milliseconds by emitting "startcallgroupmsg" with the
     * call's ids and its duration so far. The member's id stays in recallGroupMembers only while
     * that recall is pending.
     */
    public void EndCallRecalGroupUser(VideoCallView off) {
        // Set localVar to finalvar and use in Timer Sched()
        Timer callEndTimer1 = new Timer();
        String recallGroupMemberId = off.CalleeId.toString();
        recallGroupMembers.add(recallGroupMemberId);
        // The duration is taken now, when the recall is scheduled, not when the timer fires. The
        // task therefore reports the length at hang-up.
        String duration = getFormattedCallDuration(callStartTime);
        String finalDuration = duration;
        TimerTask EndCallRecalGroupTimer = new TimerTask() {

            @Override
            public void run() {
                // This runs before the emit, so the end-call timer is reset ahead of the ring
                // message.
                reScheduleEndCallTimer(false, 0);

                Log.d("ZZ 02 z", "end Recall Group call");

                TypedMap vals = new TypedMap();
                vals.put("Id", off.CalleeInt);
                vals.put("UserId_By_Grp", off.toGrpIntId);
                vals.put("ToGrpInt_Id", off.toGrpIntId);
                vals.put("board_ToInt_Id", off.CalleeInt);
                vals.put("CalleeGrpId", off.CalleeId);
                vals.put("CallerGrpId", off.CallerId);
                vals.put("CallAction", "Ringing");
                vals.put("HasJitsi", off.HasJitsi);
                vals.put("CallDurationH", finalDuration);
                vals.put("ChannelId", off.ChannelId);

                socket.emit("startcallgroupmsg", vals.getMap());


                // Removes only the first equal entry. If the same member is scheduled twice, each
                // task clears one copy.
                recallGroupMembers.remove(recallGroupMemberId);



            }
        };
        // Timer.schedule takes a delay in milliseconds and throws IllegalArgumentException if
        // END_CALL is negative. Each call creates its own Timer thread.
        callEndTimer1.schedule(EndCallRecalGroupTimer, END_CALL);

    }


    private MediaConstraints getPCConstraint() {

        // DTLS-SRTP key agreement is required and RTP data channels are off, so data channels use
        // SCTP. The optional entries below may be ignored by the library.
        MediaConstraints pcConstraints = new MediaConstraints();//Setup Constraints
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("RtpDataChannels", "false"));

        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googSkipEncodingUnusedStreams", "true"));

        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googImprovedWifiBwe", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighBitrate", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googVeryHighBitrate", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuOveruseDetection", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googScreencastMinBitrate", "400"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuUnderuseThreshold", "55"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googCpuOveruseThreshold", "85"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googSuspendBelowMinBitrate", "false"));


        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighStartBitrate", "false"));


        return pcConstraints;


    }


    private MediaConstraints getSDPConstraint(boolean video, boolean audio, boolean iceRestart) {

        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        // Receive directions follow the arguments. IceRestart true makes the next offer carry new
        // ICE credentials.
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", String.valueOf(audio)));
        sdpMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", String.valueOf(video)));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("VoiceActivityDetection", "false"));
        sdpMediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("IceRestart", String.valueOf(iceRestart)));

        return sdpMediaConstraints;

    }


    private MediaConstraints getVideoConstraint() {


        MediaConstraints videoConstraints = new MediaConstraints();

        // The ranges span 4:3 (320/240 = 1.33) to 16:9 (1280/720 = 1.78), between 320x240 and
        // 1280x720 at 10–30 fps.
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minAspectRatio", "1.33"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxAspectRatio", "1.77"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minFrameRate", "10"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxFrameRate", "30"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minWidth", "320"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxWidth", "1280"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("minHeight", "240"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("maxHeight", "720"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googLeakyBucket", "true"));
        videoConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseReduction", "true"));

        return videoConstraints;

    }


    private MediaConstraints getAudioConstraint() {

        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("googDucking", "false"));

        audioConstraints.optional.add(
                new MediaConstraints.KeyValuePair("chromeRenderToAssociatedSink", "true"));


        return audioConstraints;


    }



    protected int callType;
    protected boolean isGroupCall;


    /**
     * One observer per offer. Every local ICE candidate is trickled to the peer over the socket as
     * soon as it is gathered.
     */
    public class PCObserver implements PeerConnection.Observer, StatsObserver {
        VideoCallView internalOffer = null;

        public PCObserver(VideoCallView offer) {
            internalOffer = offer;
        }

        //Trickle
        @Override
        public void onIceCandidate(final IceCandidate candidate) {

            appendLog("PCObserver: onIceCandidate sendIceCandidate," + candidate.toString());


            Log.d("Socket", "CalleeInt: " + internalOffer.CalleeInt);
            Log.d("Socket", "CallerInt: " + internalOffer.CallerInt);
            Log.d("Socket", "CalleeVideoId: " + (internalOffer.CalleeVideoId!=null?internalOffer.CalleeVideoId.toString() : ""));
            Log.d("Socket", "CallerVideoId: " + (internalOffer.CallerVideoId!=null?internalOffer.CallerVideoId.toString():""));
            Log.d("Socket", "  signalId: " +(internalOffer.CalleeInt != socketClientInfo.profileIntId ? (internalOffer.CalleeVideoId!=null?internalOffer.CalleeVideoId.toString() : "") : (internalOffer.CallerVideoId!=null?internalOffer.CallerVideoId.toString() : "")));
            Log.d("Socket", "senderId: " + socketClientInfo.signalId);

            Log.d("MyIceCandidate", "sdp " + candidate.sdp);
            Log.d("MyIceCandidate", "sdpMid " + candidate.sdpMid);
            Log.d("MyIceCandidate", "sdpMLineIndex " + candidate.sdpMLineIndex);


            JSONObject object = new JSONObject();
            JSONObject sdpObject = new JSONObject();


            MelrerioChatHelper.jsonPut(sdpObject, "sdpMLineIndex", candidate.sdpMLineIndex);
            MelrerioChatHelper.jsonPut(sdpObject, "sdpMid", candidate.sdpMid);
            MelrerioChatHelper.jsonPut(sdpObject, "candidate", candidate.sdp);
            MelrerioChatHelper.jsonPut(object, "sdp", sdpObject);
            // The signal goes to the other party's video id. If the callee is not this client, the
            // callee's id is used, else the caller's. A null id is sent as "".
            MelrerioChatHelper.jsonPut(object, "signalId", (internalOffer.CalleeInt != socketClientInfo.profileIntId ? stringify(internalOffer.CalleeVideoId) : stringify(internalOffer.CallerVideoId)));

            MelrerioChatHelper.jsonPut(object, "senderId", socketClientInfo.signalId);
            MelrerioChatHelper.jsonPut(object, "profileId", socketClientInfo.profileId);
            MelrerioChatHelper.jsonPut(object, "profileIdInt", socketClientInfo.profileIntId);
            MelrerioChatHelper.jsonPut(object, "isAudio", true);
            // Only callType 2 is flagged as video. Audio is always flagged.
            MelrerioChatHelper.jsonPut(object, "isVideo", callType == 2);


            if (isGroupCall) {
                MelrerioChatHelper.jsonPut(object, "isTv", false);
            } else {
                String profileId = callUserLastProfileId();
                // This needs callUser to hold the last profile id, or get() yields null and this
                // line throws. The result is false unless one side is a TV. Otherwise CalleeIsTv
                // is used when the logged user is not the caller, and CallerIsTv when they are.
                boolean isTv = (callUser.get(profileId).offer.CalleeIsTv || callUser.get(profileId).offer.CallerIsTv) ?
                        (globApp.getLoggedUserId() != callUser.get(profileId).offer.CallerInt ? callUser.get(profileId).offer.CalleeIsTv : callUser.get(profileId).offer.CallerIsTv) : false;
                MelrerioChatHelper.jsonPut(object, "isTv", isTv);
            }


            // callType 3 signals on its own event, "sendSignalSS". All other types use
            // "sendSignalS".
            if (callType == 3) {
                socket.emit("sendSignalSS", object);
            } else {
                socket.emit("sendSignalS", object);
            }

        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            appendLog("PCObserver: onSignalingChange SignalingState: " + newState);

        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            appendLog("PCObserver: onIceConnectionChange IceConnectionState: " + newState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.d("Socket", "onIceConnectionReceivingChange");
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            appendLog("onIceGatheringChange: onIceGatheringChange IceGatheringState: " + newState);


        }


        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

            appendLog("PCObserver: onAddTrack RtpReceiver: " + receiver + " MediaStream:" + mediaStreams.toString());


        }


        @Override
        public void onDataChannel(DataChannel dataChannel) {

            appendLog("PCObserver: onDataChannel DataChannel");
        }

        @Override
        public void onRenegotiationNeeded() {

            appendLog("PCObserver: onRenegotiationNeeded");


        }

        @Override
        public void onAddStream(MediaStream stream) {

            appendLog("PCObserver: onAddStream MediaStream " + stream.toString());

        }

        @Override
        public void onRemoveStream(MediaStream stream) {
        }

        @Override
        public void onComplete(StatsReport[] reports) {
        }

    }

    /**
     * Bound to one offer and one PeerConnection. It receives both the create callbacks and the set
     * callbacks for that connection.
     */
    public class SDPObserver implements SdpObserver, StatsObserver {

        private VideoCallView internalOffer;
        private PeerConnection internalPc;
        private SessionDescription internalSdp;

        public SDPObserver(VideoCallView off, PeerConnection pc) {
            internalOffer = off;
            internalPc = pc;
            internalSdp = null;
        }

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {

            Log.d("Socket", "SDP: onCreateSuccess");


            SessionDescription modifiedSdp = null;

            if (origSdp.type == SessionDescription.Type.OFFER) {
                Log.d("SessionDescriptionOffer", origSdp.description);
            }


            // The local description is set only once, with the munged SDP
            if (internalSdp == null) {

                String mungedDescription = changeSDP(origSdp.description);


                modifiedSdp = new SessionDescription(origSdp.type, mungedDescription);
                internalSdp = modifiedSdp;


                if (this.internalPc != null) {
                    Log.d("Socket", "Set local SDP from " + internalSdp.type);
                    this.internalPc.setLocalDescription(this, internalSdp);
                }

            }


        }

        @Override
        public void onSetSuccess() {


            Log.d("Socket", "SDP: onSetSuccess");


            if (this.internalPc != null) {




                String pickedId;
                if (internalOffer.CalleeInt != globApp.getUserLoggedInfo().Id) {
                    pickedId = internalOffer.CalleeId.toString();
                } else {
                    pickedId = internalOffer.CallerId.toString();
                }

                // For one-to-one calls, the last profile in callUser overrides the id picked from
                // the offer.
                if (!isGroupCall) {
                    pickedId = callUserLastProfileId();
                }

                Log.d("Socket", "SDP: profileId=" + pickedId);

                // This fires after both the local and the remote description are set. When our SDP
                // is an answer and the local side is set, the answer is sent; otherwise the remote
                // offer was applied and queued candidates are drained.
                if (internalSdp != null && internalSdp.type != SessionDescription.Type.OFFER) {

                    if (this.internalPc.getLocalDescription() != null) {
                        Log.d("Socket", "SDP: Local SDP set succesfully 2");
                        sendAnswerSdp(internalOffer, internalSdp);
                    } else {
                        drainCandidates(this.internalPc, pickedId);
                        Log.d("Socket", "SDP: Remote SDP set succesfully 2");
                    }


                } else {
                    // When our SDP is an offer, or nothing was created yet, a missing remote
                    // description means our local offer was just set, so the offer is sent.
                    // Otherwise the remote answer was applied and candidates are drained.
                    if (this.internalPc.getRemoteDescription() == null) {
                        Log.d("Socket", "SDP: Local SDP set succesfully 1");
                        sendOfferSdp(internalOffer, internalSdp);
                    } else {
                        Log.d("Socket", "SDP: Remote SDP set succesfully 1");

                        drainCandidates(this.internalPc, pickedId);
                    }

                }
            }

        }

        @Override
        public void onCreateFailure(String s) {
            Log.e("Socket", "SDP: onCreateFailure: " + s);
        }

        @Override
        public void onSetFailure(String s) {
            Log.e("Socket", "SDP: onSetFailure: " + s);
        }

        @Override
        public void onComplete(StatsReport[] reports) {
            Log.d("Stats-Socket", "SDP: onComplete");

            // This assumes at least one report. An empty array throws
            // ArrayIndexOutOfBoundsException.
            Log.d("Stats-Socket", "SDP: " + reports[0].values.toString());
        }

    }

    private class EndCallTimerTask extends TimerTask {


        @Override
        public void run() {


            reScheduleEndCallTimer(false, 0);

            Log.d("Socket", "end call");

            // The call is ended only if it never started (callStartTime is 0) and a stop was
            // requested.
            if (callStartTime == 0 && stopCall == true) {
                endCall();
            }

        }

    }

    private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Returning true consumes the single tap so the gesture is treated as confirmed.
            return true;
        }

    }

    /**
     * ssrc reports are logged as JSON. Bandwidth lines and active candidate pairs are gathered,
     * and all other report types are skipped.
     */
    private void updateHUD(StatsReport[] reports) {
        StringBuilder builder = new StringBuilder();
        for (StatsReport report : reports) {
            if (report.type.equals("ssrc")) {

                Log.d("STATS", "Stats: " + new Gson().toJson(report));
            }
            if (report.id.equals("bweforvideo")) {
                for (StatsReport.Value value : report.values) {
                    String name = value.name;
                    builder.append(name).append("=").append(value.value).append(" ");
                }
                builder.append("\n");
            } else if (report.type.equals("googCandidatePair")) {
                String activeConnectionStats = getActiveConnectionStats(report);
                if (activeConnectionStats == null) {
                    continue;
                }
                builder.append(activeConnectionStats);
            } else {
                continue;
            }
            builder.append("\n");
        }
        Log.d("STATS", "Stats: " + "--------------------------------------------------------");
    }

    private String getActiveConnectionStats(StatsReport report) {
        StringBuilder activeConnectionbuilder = new StringBuilder();
        for (StatsReport.Value value : report.values) {
            // As soon as a pair reports it is inactive, the whole pair is dropped, including
            // values already appended.
            if (value.name.equals("googActiveConnection") && value.value.equals("false")) {
                return null;
            }
            // This strips every "goog" in the name, for example "googRtt" becomes "Rtt".
            String name = value.name.replace("goog", "");
            activeConnectionbuilder.append(name).append("=").append(value.value).append("\n");
        }
        return activeConnectionbuilder.toString();
    }

    private void updateEncoderStatistics(StatsReport[] reports) {
        String fps = null;
        String targetBitrate = null;
        String actualBitrate = null;

        for (StatsReport report : reports) {
            // Only outgoing ssrc reports count. fps is read only when a track id is present, and
            // if several reports match, the last one wins.
            if (report.type.equals("ssrc") && report.id.contains("ssrc") && report.id.contains("send")) {
                // Send video stats.
                Map<String, String> reportMap = getReportMap(report);
                String trackId = reportMap.get("googTrackId");
                if (trackId != null) {
                    fps = reportMap.get("googFrameRateSent");
                }
            } else if (report.id.equals("bweforvideo")) {
                // BWE statistics.
                Map<String, String> reportMap = getReportMap(report);
                targetBitrate = reportMap.get("googTargetEncBitrate");
                actualBitrate = reportMap.get("googActualEncBitrate");
            }
        }

        // Missing values are left out. For example, fps 30, target 500000 and actual 480000 give
        // "Fps:  30\nTarget BR: 500000\nActual BR: 480000".
        String stat = "";
        if (fps != null) {
            stat += "Fps:  " + fps + "\n";
        }
        if (targetBitrate != null) {
            stat += "Target BR: " + targetBitrate + "\n";
        }
        if (actualBitrate != null) {
            stat += "Actual BR: " + actualBitrate;
        }
        Log.d("STATS", "Stats: " + stat);
    }

    private Map<String, String> getReportMap(StatsReport report) {
        Map<String, String> reportMap = new HashMap<String, String>();
        for (StatsReport.Value value : report.values) {
            // If a report repeats a name, the later value replaces the earlier one.
            reportMap.put(value.name, value.value);
        }
        return reportMap;
    }

    //TV CONTROL

    class MovementDetectionCheckListener implements CompoundButton.OnCheckedChangeListener

    {
        private MovementDetectionCheckListener() {
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView,
                                     final boolean isChecked) {


            // The new state is sent to the device before anything else. Turning detection on also
            // shows a toast and ends the call.
            sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), DeviceCallActiveDevice, String.valueOf(isChecked));

            if (isChecked) {

                // The toast goes through handler rather than being shown directly, because a Toast
                // must be shown on a thread with a Looper.
                handler.post(() -> Toast.makeText(context, R.string.motion_detection_on, Toast.LENGTH_SHORT).show());

                endCall();

            }





            Log.d("MovementDetectionStatus", "MelrerioChatService TVCOMMAND_SET_MOVEMENT_DETECTION_STATE sendingToDevice satus: " + isChecked);
        }

    }

    protected Integer DeviceCallActiveDevice;
    protected long callStartTime;
    protected boolean stopCall;
    protected Socket socket;

    /**
     * null maps to "", so callers can embed the result without a null check.
     */
    private String stringify(UUID value) {
        return value != null ? value.toString() : "";
    }

}
