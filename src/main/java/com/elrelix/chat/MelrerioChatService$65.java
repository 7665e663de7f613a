package com.elrelix.chat;

import android.util.Log;

import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;

import java.util.TimerTask;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ErrorCallback;

/**
 * Fires after a delay to end a group call with one member. It holds the call view and duration it
 * was scheduled with.
 */
class MelrerioChatService$65 extends TimerTask {
    final MelrerioChatService this$0;
    final String recallGroupMemberId;
    final VideoCallView off;
    final String finalDuration;

    MelrerioChatService$65(MelrerioChatService service, String recallGroupMemberId, VideoCallView off, String finalDuration) {
        super();
        this.this$0 = service;
        this.recallGroupMemberId = recallGroupMemberId;
        this.off = off;
        this.finalDuration = finalDuration;
    }

    public void run() {
        // The timer runs on its own thread. The list check and all UI updates are posted to the
        // handler.
        this.this$0.handler.post(new Runnable() {
            public void run() {
                // The call is ended only if the id is still in recallGroupMembers. Removing it
                // before the timer fires stops this.
                if (this$0.recallGroupMembers.contains(recallGroupMemberId)) {
                    // Only the last occurrence is removed, so a duplicate id stays in the list.
                    this$0.recallGroupMembers.remove(this$0.recallGroupMembers.lastIndexOf(recallGroupMemberId));
                    this$0.chatProxy.invoke(Integer.class, "EndMemberGroupCall", new Object[]{off.GroupId, off.CalleeInt, true, off.CalleeId, this$0.globApp.getUserLoggedInfo().GuidId, finalDuration}).done(new Action<Integer>() {
                        public void run(Integer response) throws Exception {
                            this$0.handler.post(new Runnable() {
                                public void run() {
                                    Log.d("SocketChat", "successfull EndMemberGroupCall CallGroupMember ");
                                    // Status 1 is set and the TV master is told on success and on
                                    // error alike.
                                    this$0.userAdapter.updateStatus(off.CalleeInt, 1);
                                    if (this$0.globApp.getIsTV()) {
                                        this$0.sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_DECLINED.name(), this$0.globApp.getLoggedUserId(), String.valueOf(off.CalleeInt));
                                    }

                                }
                            });
                        }
                    }).onError(new ErrorCallback() {
                        public void onError(Throwable error) {
                            this$0.handler.post(new Runnable() {
                                public void run() {
                                    Log.d("SocketChat", "error EndMemberGroupCall CallGroupMember");
                                    this$0.userAdapter.updateStatus(off.CalleeInt, 1);
                                    if (this$0.globApp.getIsTV()) {
                                        this$0.sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_DECLINED.name(), this$0.globApp.getLoggedUserId(), String.valueOf(off.CalleeInt));
                                    }

                                }
                            });
                        }
                    });
                }

            }
        });
    }
}
