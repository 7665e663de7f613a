package com.elrelix.chat;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.models.MelrerioCallData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

class NotifyAcceptUsersHubHandler {
    final MelrerioChatService service;

    NotifyAcceptUsersHubHandler(MelrerioChatService service) {
        this.service = service;
    }

    /**
     * Handles the peers that accepted a call. The JSON is read as a list of VideoCallView.
     * One-to-one calls use only the first element; group calls walk all of them.
     */
    public void NotifyAcceptUsers(JsonElement users) {
        Log.d("Socket", "NotifyAcceptUsers: Node " + users);
        String profileId = "";
        Type type = new TypeToken<List<VideoCallView>>() {
        }.getType();
        Gson gson = new Gson();
        final ArrayList<VideoCallView> offers = gson.fromJson(users, type);


        Log.d("Socket", "offers size is " + offers.size());
        if (!service.isGroupCall) {
            Log.d("Socket", " one to one call");
            // One-to-one peers are keyed as "<profileId>_<isTv>"
            if (offers.get(0).CalleeInt != service.globApp.getUserLoggedInfo().Id) {
                profileId = offers.get(0).CalleeId.toString() + "_" + offers.get(0).CalleeIsTv;
            } else {
                profileId = offers.get(0).CallerId.toString() + "_" + offers.get(0).CallerIsTv;
            }
            // Any exception in the one-to-one path ends handling here and is only logged.
            try {
                if (!service.callOnMyDevice) {
                    if (!service.DeviceTransferToTVDeviceInProgress) {
                        // An existing entry keeps its peer connection unless a transfer from a TV
                        // is under way.
                        if (service.callUser != null && service.callUser.get(profileId) != null) {
                            if (service.DeviceTransferFromTVDeviceInProgress) {
                                Log.d("Socket", "DeviceTransferFromTVDeviceInProgress FromDevice InProgress = " + service.DeviceTransferFromTVDeviceInProgress);
                                // The new map drops every peer tracked so far. tempCallData and
                                // the map share the same MelrerioCallData object.
                                service.callUser = new LinkedHashMap<>();
                                MelrerioCallData solabCallData = new MelrerioCallData();
                                solabCallData.offer = offers.get(0);
                                service.callUser.put(profileId, solabCallData);
                                service.tempCallData = solabCallData;
                                Log.d("Socket", "DeviceTransferFromTVDeviceInProgress  offer "+new Gson().toJson(offers.get(0)));
                                // The audio manager is created on first need, before its mode is
                                // set.
                                if (service.audioManager == null) {
                                    service.initAudioManager();
                                }
                                service.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                                // Type 1 keeps the speaker off. Other types turn it on unless a
                                // wired headset is plugged in. Outside a screen share, the group
                                // loop sets 2 when the caller sends video and 1 otherwise.
                                if (service.callType == MelrerioChatService.AUDIO) {
                                    service.audioManager.setSpeakerphoneOn(false);
                                } else {
                                    if (!service.audioManager.isWiredHeadsetOn()) {
                                        service.audioManager.setSpeakerphoneOn(true);
                                    }
                                }

                                if (service.callType == MelrerioChatService.VIDEO && service.outgoingCall != null) {
                                    service.handler.post(() -> {
                                        service.videoView.setVisibility(View.VISIBLE);
                                    });

                                }

                                service.initPeerConnectionForOne(false, profileId);
                            } else {
                                Log.d("Socket", "if");
                                Log.d("Socket", "callUser.get(profileId) isn't null ");
                                // Only the offer is replaced and copied into
                                // pcObserver.internalOffer, so pcObserver must already be set.
                                service.callUser.get(profileId).offer = offers.get(0);
                                Log.d("Socket", "callUser.get(profileId).offer " + String.valueOf(offers.get(0)));

                                service.callUser.get(profileId).pcObserver.internalOffer = service.callUser.get(profileId).offer;
                            }
                        } else {
                            Log.d("Socket", "else");
                            Log.d("Socket", "callUser.get(profileId) is null " + String.valueOf(profileId));
                            service.callUser = new LinkedHashMap<>();
                            MelrerioCallData solabCallData = new MelrerioCallData();
                            solabCallData.offer = offers.get(0);
                            service.callUser.put(profileId, solabCallData);
                            service.tempCallData = solabCallData;
                            service.initPeerConnectionForOne(false, profileId);
                        }
                        // Type 3 requests a screen-share offer for the callee's video id instead
                        // of creating one. The false here marks a one-to-one offer; the group loop
                        // passes true.
                        if (service.callType == MelrerioChatService.SCREEN) {
                            service.requestInitiatingScreenShareOffer(service.callUser.get(profileId).offer.CalleeVideoId, service.callUser.get(profileId).pcObserver);
                        } else {
                            service.createOffer(false, profileId, false);
                        }
                    } else {
                        // During a transfer to a TV no peer is set up here. The call restarts
                        // through call() with the saved transfer parameters and these offers.
                        Log.d("Socket", "DeviceTransfer ToDevice InProgress = " + service.DeviceTransferToTVDeviceInProgress);
                        service.call(service.transferCallParam.groupId, offers, service.transferCallParam.isGroupCallLocal,
                                service.transferCallParam.callTypeLocal, service.transferCallParam.job, service.transferCallParam.profilePicture, service.transferCallParam.fullName,
                                service.transferCallParam.withPicture, service.transferCallParam.initView,
                                service.transferCallParam.groupOwner, service.transferCallParam.isTv, service.transferCallParam.masterDeviceId, service.transferCallParam.idDevice, false);
                    }
                } else {
                    // On a TV, a peer's TV flag counts only when that peer's Screen flag is set.
                    // Otherwise the key ends in "_false", as in "42_false", even for a TV peer.
                    if (offers.get(0).CalleeInt != service.globApp.getUserLoggedInfo().Id) {
                        boolean val = false;
                        if (service.globApp.getIsTV()) {
                            if (offers.get(0).CalleeScreen) {
                                val = offers.get(0).CalleeIsTv;
                            } else {
                                val = false;
                            }
                        } else {
                            val = offers.get(0).CalleeIsTv;
                        }
                        profileId = offers.get(0).CalleeId.toString() + "_" + val;
                    } else {
                        boolean val = false;
                        if (service.globApp.getIsTV()) {
                            if (offers.get(0).CallerScreen) {
                                val = offers.get(0).CallerIsTv;
                            } else {
                                val = false;
                            }
                        } else {
                            val = offers.get(0).CallerIsTv;
                        }
                        profileId = offers.get(0).CallerId.toString() + "_" + val;
                    }
                    // This branch always starts a fresh map holding only this peer.
                    service.callUser = new LinkedHashMap<>();
                    MelrerioCallData solabCallData = new MelrerioCallData();
                    solabCallData.offer = offers.get(0);
                    service.callUser.put(profileId, solabCallData);
                    service.tempCallData = solabCallData;
                    service.initPeerConnectionForOne(false, profileId);

                    // Socket info always takes the caller's ids, whichever side the peer is on.
                    service.socketClientInfo.signalId = String.valueOf(solabCallData.offer.CallerVideoId);
                    service.socketClientInfo.profileId = String.valueOf(solabCallData.offer.CallerId);
                    service.socketClientInfo.profileIntId = solabCallData.offer.CallerInt;
                    if (service.callType == MelrerioChatService.SCREEN) {
                        service.requestInitiatingScreenShareOffer(service.callUser.get(profileId).offer.CalleeVideoId, service.callUser.get(profileId).pcObserver);
                    } else {
                        service.createOffer(false, profileId, false);
                    }
                }
            } catch (Exception ex) {
                Log.d("Socket", ex.getMessage());
            }

        } else {
            // Group members are keyed by bare id, with no TV suffix. The map is not reset here, so
            // members accumulate.
            for (int i = 0; i < offers.size(); i++) {
                if (offers.get(i).CalleeInt != service.globApp.getUserLoggedInfo().Id) {
                    profileId = offers.get(i).CalleeId.toString();
                } else {
                    profileId = offers.get(i).CallerId.toString();
                }
                // Unless it is a screen share (3), callType is overwritten for each offer, so after
                // the loop it reflects the last one.
                service.callType = service.callType == MelrerioChatService.SCREEN ? MelrerioChatService.SCREEN : (offers.get(i).CallerVideo ? MelrerioChatService.VIDEO : MelrerioChatService.AUDIO);

                // Only the last occurrence of the id is removed; earlier duplicates stay in the
                // list.
                if (service.recallGroupMembers.contains(profileId)) {
                    service.recallGroupMembers.remove(service.recallGroupMembers.lastIndexOf(profileId));
                }
                Log.d("Socket", "NotifyAcceptUsers new user on:" + profileId + " isIamCaller " + service.isIamCaller);
                Log.d("initPeerConnection", "initPeerConnectionForGroupMember NotifyAcceptUsers");
                // A member is initialized when it lacks an entry, a peer connection or an
                // observer.
                if (service.callUser.get(profileId) == null || service.callUser.get(profileId).pc == null || service.callUser.get(profileId).pcObserver == null) {
                    Log.d("Socket", "init peer for " + profileId);
                    service.initPeerConnectionForGroupMember(profileId);
                }
                // Each member has its own try, so one failure is logged and the loop goes on.
                try {
                    if (service.callUser.get(profileId) != null) {
                        Log.d("Socket", "if");
                        Log.d("Socket", "callUser.get(profileId) isn't null " + String.valueOf(service.callUser.get(profileId).pcObserver.internalOffer));

                        service.callUser.get(profileId).offer = offers.get(i);
                        Log.d("Socket", "callUser.get(profileId).offer " + String.valueOf(offers.get(i)));
                        service.callUser.get(profileId).pcObserver.internalOffer = service.callUser.get(profileId).offer;

                        Log.d("Socket", "pcObserver.internalOffer " + service.callUser.get(profileId).offer);
                    } else {
                        Log.d("Socket", "else");
                        Log.d("Socket", "callUser.get(profileId) is null " + String.valueOf(profileId));
                        // If there is still no entry, one is created with this offer and
                        // initialization runs again.
                        MelrerioCallData solabCallData = new MelrerioCallData();
                        solabCallData.offer = offers.get(i);
                        service.callUser.put(profileId, solabCallData);
                        service.initPeerConnectionForGroupMember(profileId);
                    }
                    if (service.callType == MelrerioChatService.SCREEN) {
                        service.requestInitiatingScreenShareOffer(service.callUser.get(profileId).offer.CalleeVideoId, service.callUser.get(profileId).pcObserver);
                    } else {
                        service.createOffer(true, profileId, false);
                    }
                } catch (Exception ex) {
                    Log.d("Socket", "Node:" + ex.getMessage());
                }
            }
        }
    }
}
