/*
 * Handles an incoming call from the hub by recording the call state on the shared service and
 * starting the incoming-call flow. Any outgoing call is reset first. A second incoming call on a
 * non-TV device is declined. Otherwise the call type, group id and caller flags are set, and
 * callUser is rebuilt with one MelrerioCallData entry keyed by the other party. For one-to-one
 * calls the caller's own other device is routed through callMyDevice; all other calls post
 * initIncomingCall to service.handler. For group calls the caller's member entry supplies the
 * display details.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.chat.models.VideoOfferGroupUserView;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

class IncomingCallHubHandler {
    final MelrerioChatService service;

    IncomingCallHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    //----------------------------- For calling section ----------------------
    public void IncomingCall(final String groupIdParam, JsonElement offerparam, boolean isGroup, int callTypeparam, JsonElement fromId, String clientIdsparam,
                             List<ChatUserTvDevicesModel> tvListParam) {
        // The outgoing call is reset even when the new call is declined just below.
        if (service.outgoingCall != null) {


            Log.d("resetCall", "new IncomingCall *****************************************************************************");
            service.resetCall(true);
        }
        // TV builds never decline here: a TV with an active incoming call falls through and
        // overwrites the current call state.
        if (service.incomingCallActive && !service.globApp.getIsTV()) {
            service.declineCallWhileIncomingIsActive(offerparam, isGroup);


        } else {
            // The flag is set before anything is posted, so a further IncomingCall arriving
            // meanwhile takes the decline branch.
            service.incomingCallActive = true;

            Log.d("resetCall", "new IncomingCall ********************************    incoming null");
            //store the client info again if it is missing
            if (service.socketClientInfo.profileId == null) {
                service.globApp.setUserLoggedInfo(service.globApp.getUserLoggedInfo());
                service.nodeStoreClientInfo();
            }

            service.callType = callTypeparam;
            service.flagReset = true;
            Log.d("Socket", "flagReset " + service.flagReset);
            //set group id of the caller
            service.currentCallGroupId = groupIdParam;
            //set whether this is a group call
            service.isGroupCall = isGroup;
            //set as not caller
            service.isIamCaller = false;
            Log.d("SocketChat", "incoming: " + service.callType + " isGroup " + isGroup);
            Log.d("SocketChat", "incoming group call Node");
            service.myClients = clientIdsparam;
            service.myTvDevices = tvListParam;
            Log.d("SocketChat", "incoming group call  !isGroupCallLocal  = " + !isGroup);
            Log.d("Socket", "from " + fromId);
            if (!isGroup) {
                ChatUserViewModel user = new Gson().fromJson(fromId, ChatUserViewModel.class);
                user.GroupId = groupIdParam;

                //add one entry in users for the other party
                service.callUser = new LinkedHashMap<>();
                MelrerioCallData data = new MelrerioCallData();
                data.offer = new Gson().fromJson(offerparam, VideoCallView.class);
                String key;
                //check if the current user is caller or not
                if (!(data.offer.CallerInt == service.globApp.getUserLoggedInfo().Id)) {
                    key = data.offer.CallerId.toString() + "_" + data.offer.CallerIsTv;
                } else {
                    key = data.offer.CalleeId.toString() + "_" + data.offer.CalleeIsTv;
                }
                service.callUser.put(key, data);
                service.isGroupCall = false;

                //check if the current user is the same user as who started the call
                final boolean isTheCallerSameUser = data.offer.CallerInt == service.globApp.getUserLoggedInfo().Id;
                final ChatUserViewModel currentUser = user;
                final MelrerioCallData callData = data;
                if (isTheCallerSameUser) {
                    //go directly  and set for the right Device to accept or reject the call
                    service.callMyDevice(currentUser);

                } else {
                    service.handler.post(() -> {
                        service.initIncomingCall(currentUser);
                        // tempCallData is set inside the posted runnable, only after
                        // initIncomingCall has run.
                        service.tempCallData = callData;


                    });
                }
            } else {

                //is group call
                ChatUserViewModel user = new ChatUserViewModel();

                // The anonymous TypeToken subclass keeps the generic ArrayList element type so
                // Gson can build VideoOfferGroupUserView items.
                java.lang.reflect.Type type = new TypeToken<ArrayList<VideoOfferGroupUserView>>() {
                }.getType();
                service.members = new Gson().fromJson(fromId, type);
                //callusers info
                service.callUser = new LinkedHashMap<>();
                MelrerioCallData data = new MelrerioCallData();
                data.offer = new Gson().fromJson(offerparam, VideoCallView.class);
                user.GroupId = groupIdParam;
                // The group name is looked up only on non-TV devices; a TV shows a fixed label.
                if (!service.globApp.getIsTV()) {
                    user.FullName = service.getGroupName(groupIdParam);
                } else {
                    user.FullName = "Group Call";
                }
                //find the caller among the members.
                if (service.members.size() > 0) {
                    // The first member whose ProfileId equals CallerId supplies the picture, name
                    // and job; if none matches, these fields stay unset.
                    for (int x = 0; x < service.members.size(); x++) {
                        if (service.members.get(x).ProfileId.equals(data.offer.CallerId)) {

                            user.ProfilePicture = service.members.get(x).ProfilePicture;
                            user.CallerFullName = service.members.get(x).FullName;
                            user.ProfilePicture = service.members.get(x).ProfilePicture;
                            user.CurrentJob = service.members.get(x).CurrentJob;
                            break;
                        }

                    }
                }
                String key;
                // Unlike the one-to-one key, the group key has no "_IsTv" suffix. It uses the
                // callee unless the logged-in user is the callee.
                if (!(data.offer.CalleeInt == service.globApp.getUserLoggedInfo().Id)) {
                    key = data.offer.CalleeId.toString();
                } else {

                    key = data.offer.CallerId.toString();
                }
                service.callUser.put(key, data);
                // UUID.fromString throws IllegalArgumentException if the key text is not in UUID
                // form.
                user.ProfileId = UUID.fromString(key);
                service.currentCallGroupId = user.GroupId;

                service.isGroupOwner = false;

                final ChatUserViewModel currentUser = user;
                service.handler.post(() -> {
                    service.initIncomingCall(currentUser);
                });
            }


        }
    }
}
