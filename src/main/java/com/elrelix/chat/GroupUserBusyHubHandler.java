/*
 * Handles a busy report from one group-call member node. It drops the node from the recall list
 * and marks the member busy in the call adapter on the handler thread. When running on a TV, it
 * also forwards a busy model to the master device. Unless the type is 6, it then clears that
 * member's SDP and peer-connection observers.
 */
package com.elrelix.chat;

import android.util.Log;

import com.google.gson.Gson;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.models.MemberBusyModel;

class GroupUserBusyHubHandler {
    final MelrerioChatService service;


    GroupUserBusyHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    public void GroupUserBusy(Integer type,String nodeid)
    {
        Log.d("CallStatus","Busy group Node "+nodeid+ " type "+type);

        if(service.recallGroupMembers.contains(nodeid)){
            // Only the last occurrence is removed, so a node listed twice stays in the list once.
            service.recallGroupMembers.remove(service.recallGroupMembers.lastIndexOf(nodeid));
        }

        Log.d("CallStatus"," callUser.containsKey("+nodeid+") = "+service.callUser.containsKey(nodeid));


        if(service.callUser.containsKey(nodeid)) {
            // The callee id is read before posting, so the posted task uses the connection present
            // at this moment.
            int id = service.callUser.get(nodeid).offer.CalleeInt;
            service.handler.post(() -> {
                service.userAdapter.updateStatus(id, GroupCallAdapter.USER_BUSY);

                MemberBusyModel member = new MemberBusyModel(id, nodeid, type);

                if (service.globApp.getIsTV()) {
                    service.sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_BUSY.name(), service.globApp.getLoggedUserId(), new Gson().toJson(member));
                }

            });

            // Type 6 keeps both observers in place; every other type drops them.
            if (type.intValue() != 6 && service.callUser != null && service.callUser.get(nodeid) != null) {

                if (service.callUser.get(nodeid).sdpObserver != null) {
                    service.callUser.get(nodeid).sdpObserver = null;
                }
                if (service.callUser.get(nodeid).pcObserver != null) {
                    service.callUser.get(nodeid).pcObserver = null;
                }
            }
        }

    }

}
