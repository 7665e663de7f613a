/*
 * Reacts to commands relayed from a TV device over the socket hub. RecieveMessageFromTv decodes
 * the command name and its extra text, then posts both to the service handler. There
 * handleTvCommand maps the name to a ChatTVCommands constant and updates call flags, device status
 * in the database, live-stream listeners or the group-call member list. Group-call and location
 * commands post a second runnable, so the adapter and views change in a later pass of the handler
 * queue. The class keeps no state of its own; everything it reads or changes is on the
 * MelrerioChatService passed in.
 */
package com.elrelix.chat;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.models.LocationModel;
import com.elrelix.models.MemberBusyModel;
import com.elrelix.models.MelrerioCallData;

import java.lang.reflect.Type;

class RecieveMessageFromTvHubHandler {
    final MelrerioChatService service;

    RecieveMessageFromTvHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void RecieveMessageFromTv(JsonElement msg, JsonElement extra) {
        // An instance whose getIsTV() is true drops these messages, so commands are only handled
        // on the non-TV side.
        if (!this.service.globApp.getIsTV()) {
            Log.d("Socket", "RecieveMessageFromTv message:" + msg);
            Gson gson = new Gson();
            Type Command_type = new TvCommandNameType(this).getType();
            // Both payloads are decoded as JSON strings; the extra text is parsed again per
            // command, as a decimal id, a JSON boolean or a JSON object.
            final String message = (String) gson.fromJson(msg, Command_type);
            Command_type = new TvCommandExtraType(this).getType();
            final String extramessage = (String) gson.fromJson(extra, Command_type);
            // Parsing and dispatch are deferred to the service handler, so every service and view
            // change below runs on that handler's thread.
            this.service.handler.post(TvCommandRunnable.create(this, message, extramessage));
        }
    }

    final void handleTvCommand(String message, String extramessage) {
        ChatTVCommands command;
        try {
            // valueOf needs the exact, case-sensitive constant name; an unknown name is logged and
            // ignored instead of throwing out of the posted runnable.
            command = ChatTVCommands.valueOf(message);
        } catch (IllegalArgumentException e) {
            Log.d("Socket", "RecieveMessageFromTv ignored unknown command: " + message);
            return;
        }
        Log.d("Socket", "RecieveMessageFromTv run: " + command);
        Gson gson = new Gson();
        Type type;
        switch (command) {
            case TVCOMMAND_lIVE_STARTED:
                // The extra holds a device id as decimal text, for example "12" gives device 12;
                // non-numeric text makes parseInt throw NumberFormatException out of this method.
                Integer deviceId = Integer.parseInt(extramessage);
                this.service.updateDeviceLivestreamStatusInDB(deviceId, true);
                // The database flag is updated even when no live-stream listener is registered;
                // the listener is only told if present.
                if (this.service.globApp.liveBInterface != null) {
                    this.service.globApp.liveBInterface.liveStreamStarted(deviceId.intValue());
                }
                break;
            case TVCOMMAND_LIVE_STOPED:
                deviceId = Integer.parseInt(extramessage);
                this.service.updateDeviceLivestreamStatusInDB(deviceId, false);
                if (this.service.globApp.liveBInterface != null) {
                    this.service.globApp.liveBInterface.liveStreamEnded(deviceId.intValue());
                }
                break;
            case TVCOMMAND_MUTE_ME:
                type = new TvMicMutedType(this).getType();
                // The extra is JSON text such as "true" or "false", which Gson turns into a
                // Boolean before it is handed to the mute call.
                Boolean micMuted = (Boolean) gson.fromJson(extramessage, type);
                this.service.DeviceTvCommandMute(micMuted);
                break;
            case TVCOMMAND_SPEAKERPHONE_MUTE:
                type = new TvSpeakerMutedType(this).getType();
                Boolean speakerMuted = (Boolean) gson.fromJson(extramessage, type);
                this.service.DeviceTvCommandSpMute(speakerMuted);
                break;
            case TVCOMMAND_CONVERSATION_SHOW:
                type = new TvShowChatType(this).getType();
                Boolean showChat = (Boolean) gson.fromJson(extramessage, type);
                this.service.DeviceTvCommandShowConversation(showChat);
                break;
            case TVCOMMAND_CALLING_INPROGRESS:
                // Only the flag is set here; no view or call state is refreshed for this command.
                this.service.DeviceCallStatus = true;
                break;
            case TVCOMMAND_CALLING_ANSWERED:
                // Stores the time in milliseconds when the call was answered.
                this.service.transferredCallStartTime = System.currentTimeMillis();
                // Setting isInCall also stops a later TVCOMMAND_CALL_BUSY from calling
                // initUserBusy.
                this.service.isInCall = true;
                this.service.updateActiveDeviceCallView();
                break;
            case TVCOMMAND_ENDED:
                Log.d("resetCall", "TVCOMMAND_ENDED *****************************************************************************");
                this.service.resetCall(true);
                break;
            case TVCOMMAND_CALL_BUSY:
                // The cached client and TV-device lists are cleared on every busy message. The
                // busy state is shown only for an outgoing call that is not yet answered: with
                // outgoingCall set and isInCall false, an extra of "2" calls initUserBusy(2).
                int busyStatus = Integer.parseInt(extramessage);
                this.service.myClients = null;
                this.service.myTvDevices = null;
                this.service.callerClients = null;
                if (this.service.outgoingCall != null && !this.service.isInCall) {
                    this.service.initUserBusy(busyStatus);
                }
                break;
            case TVCOMMAND_ANSWER_INPROGRESS:
                this.service.DeviceTvCommandInProgress();
                break;
            case TVCOMMAND_ANSWERED:
                // One ANSWERED command serves two cases: it completes a transfer while the
                // transfer flag is set, otherwise it is a normal answer.
                if (this.service.DeviceTransferToTVDeviceInProgress) {
                    this.service.DeviceTvCommandTransferToDeviceDone();
                } else {
                    this.service.DeviceTvCommandAnswered();
                }
                break;
            case TVCOMMAND_CALLING_INPROGRESS_END:
                this.service.endCall();
                break;
            case TVCOMMAND_TRANSFER_ACTIVE_CALL_TO_DEVICE_INPROGRESS:
                // This flag sends the next TVCOMMAND_ANSWERED down the transfer-done path; nothing
                // in this class clears it again.
                this.service.DeviceTransferToTVDeviceInProgress = true;
                this.service.resetTransfer();
                break;
            case TVCOMMAND_NOTIFY_MOVEMENT_DETECTION_STATE_ON:
                // Same shape as the live-stream cases: the device id comes from decimal text, the
                // database is always updated and the listener only if registered.
                Integer deviceID = Integer.parseInt(extramessage);
                this.service.updateMovementDetectionStatusInDB(deviceID, true);
                if (this.service.globApp.liveBInterface != null) {
                    this.service.globApp.liveBInterface.updateMotionDetectionState(deviceID.intValue(), true);
                }
                break;
            case TVCOMMAND_NOTIFY_MOVEMENT_DETECTION_STATE_OFF:
                Integer deviceID1 = Integer.parseInt(extramessage);
                this.service.updateMovementDetectionStatusInDB(deviceID1, false);
                if (this.service.globApp.liveBInterface != null) {
                    this.service.globApp.liveBInterface.updateMotionDetectionState(deviceID1.intValue(), false);
                }
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_ACCEPTED:
                type = new TvAcceptedMemberType(this).getType();
                // The extra is a JSON object for MelrerioCallData; adding it to the member list is
                // posted again rather than done inline.
                final MelrerioCallData user = (MelrerioCallData) gson.fromJson(extramessage, type);
                this.service.handler.post(ShowAcceptedMemberRunnable.create(this, user));
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_DECLINED:
                type = new TvDeclinedMemberIdType(this).getType();
                // The extra is a bare JSON number with the declining member's user id.
                final int userId = ((Integer) gson.fromJson(extramessage, type)).intValue();
                this.service.handler.post(MarkMemberDeclinedRunnable.create(this, userId));
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_BUSY:
                // The model class is passed to Gson directly instead of a type token, which gives
                // the same result for a non-generic type.
                final MemberBusyModel memberBusy = new Gson().fromJson(extramessage, MemberBusyModel.class);
                this.service.handler.post(MarkMemberBusyRunnable.create(this, memberBusy));
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_DISCONNECTED:
                // Disconnected, failed and recalling each carry just the member's user id as
                // decimal text.
                final int memberDisconnectedId = Integer.parseInt(extramessage);
                this.service.handler.post(MarkMemberDisconnectedRunnable.create(this, memberDisconnectedId));
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_FAILED:
                final int memberFailedId = Integer.parseInt(extramessage);
                this.service.handler.post(MarkMemberFailedRunnable.create(this, memberFailedId));
                break;
            case TVCOMMAND_GROUPCALL_MEMBER_RECALLING:
                final int memberRecallingId = Integer.parseInt(extramessage);
                this.service.handler.post(MarkMemberRecallingRunnable.create(this, memberRecallingId));
                break;
            case TVCOMMAND_GET_DEVICE_LOCATION:
                type = new TvDeviceLocationType(this).getType();
                final LocationModel currentLocation = (LocationModel) gson.fromJson(extramessage, type);
                this.service.handler.post(ShowDeviceLocationRunnable.create(this, currentLocation));
                break;
            // Any other ChatTVCommands constant parses without error but changes nothing.
            default:
                break;
        }
    }

    /**
     * The group-call adapter is created on the first accepted member, in video mode when callType
     * equals VIDEO. Later members are added to the same adapter, and the member list is made
     * visible each time.
     */
    final void showAcceptedMember(MelrerioCallData user) {
        if (this.service.userAdapter == null) {
            this.service.userAdapter = new GroupCallAdapter(this.service.context, this.service, this.service.callType == MelrerioChatService.VIDEO, false);
        }
        this.service.userAdapter.add(user);
        this.service.userAdapter.notifyDataSetChanged();
        this.service.listUsers.setVisibility(View.VISIBLE);
    }

    /**
     * Precondition for this and the other mark methods: userAdapter must already exist, created by
     * showAcceptedMember, since it is used without a null check.
     */
    final void markMemberDeclined(int userId) {
        this.service.userAdapter.updateStatus(userId, GroupCallAdapter.USER_DECLINED);
    }

    /**
     * Only the user id from the busy model is used; its other fields are ignored.
     */
    final void markMemberBusy(MemberBusyModel memberBusy) {
        this.service.userAdapter.updateStatus(memberBusy.getUserId(), GroupCallAdapter.USER_BUSY);
    }

    final void markMemberDisconnected(int memberDisconnectedId) {
        this.service.userAdapter.updateStatus(memberDisconnectedId, GroupCallAdapter.USER_DISCONNECTED);
    }

    final void markMemberFailed(int memberFailedId) {
        this.service.userAdapter.updateStatus(memberFailedId, GroupCallAdapter.USER_FAILED);
    }

    final void markMemberRecalling(int memberRecallingId) {
        this.service.userAdapter.updateStatus(memberRecallingId, GroupCallAdapter.USER_RECALLING);
    }

    /**
     * Longitude is stored as X and latitude as Y. Coordinates are always stored, but the label is
     * only replaced when the description is non-empty, so an empty one leaves the previous text
     * shown.
     */
    final void showDeviceLocation(LocationModel currentLocation) {
        this.service.liveStreamLocationDescription = currentLocation.getLocationDesc();
        this.service.liveStreamLocationX = currentLocation.getLongitude();
        this.service.liveStreamLocationY = currentLocation.getLatitude();
        if (!TextUtils.isEmpty(this.service.liveStreamLocationDescription)) {
            this.service.tvLocationLiveStream.setText(this.service.liveStreamLocationDescription);
        }
    }
}
