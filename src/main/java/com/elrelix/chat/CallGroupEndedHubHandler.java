package com.elrelix.chat;

import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;

import java.util.Iterator;
import java.util.Map;

class CallGroupEndedHubHandler {
    final MelrerioChatService service;

    CallGroupEndedHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Ends either the whole call or a single member's leg. isInitEnd is unboxed first, so it must
     * be non-null. closeIncoming and autoClose are read only while the earlier flags are false.
     */
    public void CallGroupEnded(String callerId, Boolean isInitEnd, Boolean autoClose, Boolean closeIncoming) {
        Log.d("Socket", "CallGroupEnded Node");
        Log.d("Socket", "CallGroupEnded closeIncoming = " + String.valueOf(closeIncoming));
        Log.d("Socket", "CallGroupEnded isInitEnd = " + String.valueOf(isInitEnd));
        if (isInitEnd || closeIncoming) {
            Log.d("resetCall", "CallGroupEnded 1 *****************************************************************************");
            service.resetCall(true);
        } else {
            Log.d("Socket", "CallGroupEnded autoClose = " + String.valueOf(autoClose));
            if (autoClose) {
                Log.d("resetCall", "CallGroupEnded 2 *****************************************************************************");
                service.resetCall(true);
            } else {
                try {
                    Log.d("Socket", "CallGroupEnded 1 ");
                    // A caller with no entry is ignored. Its observers are cleared now, before the
                    // posted UI work runs.
                    if (service.callUser != null && service.callUser.get(callerId) != null) {
                        if (service.callUser.get(callerId).sdpObserver != null) {
                            service.callUser.get(callerId).sdpObserver = null;
                        }
                        if (service.callUser.get(callerId).pcObserver != null) {
                            service.callUser.get(callerId).pcObserver = null;
                        }

                        // Exceptions inside this runnable escape the surrounding try, which covers
                        // only the code before posting.
                        service.handler.post(() -> {
                            Log.d("Socket", "CallGroupEnded 2 ");
                            if (service.callType == MelrerioChatService.VIDEO && service.callUser != null && service.callUser.get(callerId) != null) {
                                Log.d("Socket", "CallGroupEnded showRemoteVideoStream = " + service.callUser.get(callerId).showStream);
                                // If this member's stream was on screen, the first adapter item
                                // still holding a pcObserver takes its place. keepGoing turns true
                                // once one is found, which stops the loop.
                                if (service.callUser.get(callerId).showStream) {
                                    boolean keepGoing = false;
                                    for (int i = 0; i < service.userAdapter.getCount() && !keepGoing; i++) {
                                        if (service.userAdapter.getItem(i).pcObserver != null) {
                                            Log.d("Socket", "CallGroupEnded showRemoteVideoStream position " + i);
                                            service.updateVideoRenderer(service.userAdapter.getItem(i).mediaStream, i, false);
                                            keepGoing = true;
                                        }
                                    }
                                    // With no live member left, the remote view is hidden and
                                    // every peer is torn down.
                                    if (!keepGoing) {
                                        if (service.outgoingCall != null) {
                                            GLSurfaceView remoteRenderer = (GLSurfaceView) service.outgoingCall.findViewById(R.id.glOutgoingView);
                                            remoteRenderer.setVisibility(View.GONE);
                                        }
                                        for (Iterator<Map.Entry<String, MelrerioCallData>> it = service.callUser.entrySet().iterator(); it.hasNext(); ) {
                                            Map.Entry<String, MelrerioCallData> entry = it.next();
                                            if (entry.getValue() != null) {
                                                if (entry.getValue().sdpObserver != null) {
                                                    Log.d("CallGroupEnded", "sdpObserver");
                                                    entry.getValue().sdpObserver = null;
                                                }
                                                if (entry.getValue().pcObserver != null) {
                                                    Log.d("CallGroupEnded", "pcObserver");
                                                    entry.getValue().pcObserver = null;
                                                }
                                                if (entry.getValue().pc != null) {
                                                    // Dispose failures are only logged, and pc is nulled
                                                    // either way.
                                                    try {
                                                        Log.d("CallGroupEnded", "pc.dispose()");

                                                        entry.getValue().pc.removeStream(service.mediaStream);
                                                        entry.getValue().pc.dispose();
                                                    } catch (Exception ex) {
                                                        Log.d("CallGroupEnded", "pc.dispose() Exception");
                                                    }
                                                    entry.getValue().pc = null;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            Log.d("Socket", "CallGroupEnded 5 ");
                            // The map is checked again because the runnable runs later and the
                            // entry may be gone by then.
                            if (service.callUser != null && service.callUser.get(callerId) != null) {
                                // USER_DECLINED is set for the callee's int id. A TV also reports the
                                // decline to its master.
                                service.userAdapter.updateStatus(service.callUser.get(callerId).offer.CalleeInt, GroupCallAdapter.USER_DECLINED);
                                if (service.globApp.getIsTV()) {
                                    service.sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_DECLINED.name(), service.globApp.getLoggedUserId(), String.valueOf(service.callUser.get(callerId).offer.CalleeInt));
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    Log.d("Socket", "CallGroupEnded error = " + ex.getMessage());
                }
            }
        }
    }
}
