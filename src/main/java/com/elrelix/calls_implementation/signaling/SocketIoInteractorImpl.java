/*
 * Connects to a Socket.IO signaling server and translates in both directions between it and the
 * calling code. Outgoing requests (calls, SDP offers and answers, ICE candidates, device control)
 * are turned into JSONObject payloads through Gson and emitted under fixed event names. Incoming
 * events are parsed from their first argument and then either handed to SignalingChannelEvents or
 * posted on the EventBus. connect must run before any emit method, since only it creates the
 * socket, and destroyInstance tears the socket down again. The ICE state events, the 30-second
 * disconnection timer and the next EVENT_CONNECT share scheduleRecallingOnReconnect, which decides
 * whether a reconnect resends the offer or the call state is reset.
 */
package com.elrelix.calls_implementation.signaling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrelix.ChatApplication;
import com.elrelix.calls_implementation.events.HelloDeviceDeletedEvent;
import com.elrelix.calls_implementation.events.HelloDeviceUpdatedEvent;
import com.elrelix.calls_implementation.events.HelloDevicesUpdatedListEvent;
import com.elrelix.calls_implementation.events.IceStateChanged;
import com.elrelix.calls_implementation.models.AnswerCallModel;
import com.elrelix.calls_implementation.models.CallDeclinedModel;
import com.elrelix.calls_implementation.models.CallEndedModel;
import com.elrelix.calls_implementation.models.CallMemberStateModel;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.calls_implementation.models.CallStoppedByInitiatorModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.ClientInfoModel;
import com.elrelix.calls_implementation.models.DeclineCallModel;
import com.elrelix.calls_implementation.models.DeleteHelloModel;
import com.elrelix.calls_implementation.models.EndCallModel;
import com.elrelix.calls_implementation.models.GroupIdModel;
import com.elrelix.calls_implementation.models.HelloBusyModel;
import com.elrelix.calls_implementation.models.HelloLivestreamModel;
import com.elrelix.calls_implementation.models.HelloOfflineModel;
import com.elrelix.calls_implementation.models.IceCandidateModel;
import com.elrelix.calls_implementation.models.OnCallJoinedModel;
import com.elrelix.calls_implementation.models.RemovedMemberModel;
import com.elrelix.calls_implementation.models.SignalingChannelEvents;
import com.elrelix.calls_implementation.models.ToggleCallTypeModel;
import com.elrelix.calls_implementation.models.UserIdModel;
import com.elrelix.calls_implementation.models.WebrtcOfferAnswerExchangeModel;

import com.elrelix.models.HelloModel;
import com.elrelix.utils.SharedPreferencesUtils;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class SocketIoInteractorImpl implements SignalingChannel {

    /**
     * Assigned only in connect and set to null in destroyInstance. Every emit method dereferences
     * it, so they must be called between those two.
     */
    private Socket socket;
    /**
     * Most listeners call this directly on the thread that delivers the socket event. Only
     * onIncomingCall is posted to the main looper.
     */
    private SignalingChannelEvents signalingChannelEvents;
    private Context context;
    /**
     * Set to true when ICE reports DISCONNECTED while the socket is down. Read on the next
     * EVENT_CONNECT to resend the offer. Cleared when ICE reports CONNECTED or when the
     * disconnection timer fires.
     */
    private boolean scheduleRecallingOnReconnect = false;
    /**
     * Previous socket id, sent with the client info. It is null on the first connect and then
     * trails the current id by one connection.
     */
    private String oldSocketId;
    /**
     * Only the most recently started timer is held here, so an earlier timer that was overwritten
     * can no longer be cancelled through this field.
     */
    private Subscription disconnectionTimerSubscription;

    public SocketIoInteractorImpl(Context context, SignalingChannelEvents signalingChannelEvents) {
        this.context = context;
        this.signalingChannelEvents = signalingChannelEvents;
        // Registering here lets onEvent receive ICE state changes even before connect is called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void connect() {
        try {
            try {
                // Applies to sockets that IO creates afterwards. A missing algorithm is only
                // printed, and the connection goes ahead without this context.
                IO.setDefaultSSLContext(SSLContext.getDefault());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // destroyInstance unregisters this object, so a connect after it must register again.
            // The check matters because EventBus throws when the same subscriber is registered
            // twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            String socketIoServerEndpoint = SharedPreferencesUtils.getApiEnvironment().getSocketIoServerEndpoint();
            // A connection of its own: IO.socket hands out a cached one for the same address, and
            // the chat service opens its socket on this server at about the same time. The server
            // keeps one client info per socket, so on a shared one the later storeClientInfo wins.
            IO.Options options = new IO.Options();
            options.forceNew = true;
            socket = IO.socket(socketIoServerEndpoint, options);
            // Listeners are attached before socket.connect so that the first EVENT_CONNECT cannot
            // fire before its handler exists.
            subscribeOnSocketLifecycleMethods();
            subscribeOnCustomMethods();
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    private void subscribeOnSocketLifecycleMethods() {
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "event_connect" + ", socketId");
                // Runs on every connect, including automatic reconnects. The client info goes out
                // first, so the server receives it before the offer resend and the device-list
                // request emitted on this same socket.
                storeClientInfoInServer();
                // Cancels a pending 30-second reset, so a reconnect within the window keeps the
                // call state intact.
                unSubscribeInTimer();
                checkIfWeNeedRecallProcess();
                getMyHelloDevices();
            }
        }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "event_disconnect");
                // Every disconnect starts a new 30-second timer and overwrites
                // disconnectionTimerSubscription.
                startDisconnectionTimer();
            }
        }).on(Socket.EVENT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Only the first argument is logged, and the handler assumes the error event
                // always carries one.
                Log.d("WebRtc_calls", "event_error" + args[0].toString());
            }
        }).on(Socket.EVENT_CONNECTING, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "event_connecting");
            }
        }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "event_connect_error " + args[0].toString());
            }
        }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "event_connect_timeout");
            }
        });
    }

    /**
     * Does nothing when no timer has ever been started. Unsubscribing a timer that has already
     * fired has no effect.
     */
    private void unSubscribeInTimer() {
        if (disconnectionTimerSubscription != null) {
            disconnectionTimerSubscription.unsubscribe();
        }
    }

    /**
     * This method does not clear the flag. If the resent offer does not lead to ICE reporting
     * CONNECTED, a later reconnect sends the offer again.
     */
    private void checkIfWeNeedRecallProcess() {
        if (scheduleRecallingOnReconnect) {
            Log.d("WebRtc_calls", "resend offer");
            signalingChannelEvents.resendOffer();
        }
    }

    // Resets the call state if the socket stays disconnected for 30 seconds.
    private void startDisconnectionTimer() {
        // Observable.timer emits on RxJava's computation scheduler, so the reset callback runs on
        // that thread, not on the socket's thread. Example: disconnect at t=0 and reconnect at
        // t=12, and EVENT_CONNECT unsubscribes, so no reset happens. With no reconnect by t=30,
        // the reset runs and the flag is cleared.
        disconnectionTimerSubscription = Observable
                .timer(30L, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        signalingChannelEvents.resetEverythingAfterLongDisconnection();
                        disconnectionTimerSubscription.unsubscribe();
                        // Clearing the flag keeps a later reconnect from resending an offer for a
                        // call that has already been reset.
                        scheduleRecallingOnReconnect = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void subscribeOnCustomMethods() {
        // Each listener reads only args[0] and relies on its toString giving the JSON text of an
        // object or array.
        socket.on("iceCandidateReceived", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                IceCandidateModel model = parseSingleArgument(IceCandidateModel.class, args);
                signalingChannelEvents.onIceCandidateReceived(model);
            }
        }).on("incomingCall", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("ALEX INCOMING_CALL", args[0].toString());
                final CallModel callModel = parseSingleArgument(CallModel.class, args);
                // onIncomingCall runs on the main thread, unlike the other SignalingChannelEvents
                // callbacks in this class.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        signalingChannelEvents.onIncomingCall(callModel);
                    }
                });
            }
        }).on("busyUsers", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String json = args[0].toString();
                // The payload must be a JSON array of numbers; for example, [4,17] becomes a list
                // holding 4 and 17.
                List<Integer> ids = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
                }.getType());
                signalingChannelEvents.onUserBusy(ids);
            }
        }).on("offlineUsers", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String json = args[0].toString();
                List<Integer> ids = new Gson().fromJson(json, new TypeToken<List<Integer>>() {
                }.getType());
                signalingChannelEvents.onUserOffline(ids);
            }
        }).on("callEnded", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                CallEndedModel model = parseSingleArgument(CallEndedModel.class, args);
                signalingChannelEvents.onCallEnded(model);
            }
        }).on("callAnsweredFromDifferentDevice", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                GroupIdModel model = parseSingleArgument(GroupIdModel.class, args);
                signalingChannelEvents.onCallAnsweredElsewhere(model);
            }
        }).on("callDeclined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                CallDeclinedModel model = parseSingleArgument(CallDeclinedModel.class, args);
                // A decline that arrives while CallModelInteractor holds no call model is parsed
                // and then dropped.
                if (CallModelInteractor.getInstance().getCallModel() != null) {
                    signalingChannelEvents.onDeclinedCall(model);
                }
            }
        }).on("userJoined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                UserIdModel model = parseSingleArgument(UserIdModel.class, args);
                signalingChannelEvents.onUserJoined(model.getUserId());
            }
        }).on("receiveOffer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Offers and answers that arrive when no call is active are discarded without
                // being parsed.
                if (CallModelInteractor.getInstance().areWeInCall()) {
                    WebrtcOfferAnswerExchangeModel model = parseSingleArgument(WebrtcOfferAnswerExchangeModel.class, args);
                    signalingChannelEvents.onReceivedOffer(model);
                }
            }
        }).on("receiveAnswer", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                if (CallModelInteractor.getInstance().areWeInCall()) {
                    WebrtcOfferAnswerExchangeModel model = parseSingleArgument(WebrtcOfferAnswerExchangeModel.class, args);
                    signalingChannelEvents.onReceivedAnswer(model);
                }
            }
        }).on("updateMembersState", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String json = args[0].toString();
                // The payload is a JSON array, and each element becomes one CallMemberStateModel.
                List<CallMemberStateModel> list = new Gson().fromJson(json, new TypeToken<List<CallMemberStateModel>>() {
                }.getType());
                signalingChannelEvents.onUpdateMembersState(list);
            }
        }).on("initiatorStopped", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                CallStoppedByInitiatorModel callStoppedByInitiatorModel =
                        parseSingleArgument(CallStoppedByInitiatorModel.class, args);
                signalingChannelEvents.onCallStoppedByInitiator(callStoppedByInitiatorModel);
            }
        }).on("notAnswering", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                DeclineCallModel model = parseSingleArgument(DeclineCallModel.class, args);
                signalingChannelEvents.onUserNotAnswering(model);
            }
        }).on("callJoined", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                OnCallJoinedModel model = parseSingleArgument(OnCallJoinedModel.class, args);
                signalingChannelEvents.onCallJoined(model);
            }
        }).on("removedFromCall", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The payload is ignored; the event alone triggers the callback.
                signalingChannelEvents.onRemovedFromCall();
            }
        }).on("memberRemoved", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                RemovedMemberModel model = parseSingleArgument(RemovedMemberModel.class, args);
                signalingChannelEvents.onMemberRemovedFromCall(model);
            }
        }).on("userToggled", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                ToggleCallTypeModel model = parseSingleArgument(ToggleCallTypeModel.class, args);
                signalingChannelEvents.onUserToggled(model);
            }
        }).on("updateDevice", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "ON_HELLO_UPDATED : \n" + args[0].toString());
                HelloModel model = parseSingleArgument(HelloModel.class, args);
                // The return value tells subscribers whether the device was newly added or an
                // existing one was updated.
                boolean created = SharedPreferencesUtils.updateHelloDevice(model);
                EventBus.getDefault().post(new HelloDeviceUpdatedEvent(model, created));
            }
        }).on("deviceRemoved", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "ON_DEVICE_DELETED : \n" + args[0].toString());
                DeleteHelloModel model = parseSingleArgument(DeleteHelloModel.class, args);
                // The stored device is removed before the event is posted, so subscribers that
                // read SharedPreferencesUtils already see the deletion.
                SharedPreferencesUtils.deleteHelloDevice(model.getHelloDeviceId());
                EventBus.getDefault().post(new HelloDeviceDeletedEvent(model.getHelloDeviceId()));
            }
        }).on("deviceOffline", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "ON_DEVICE_OFFLINE : \n" + args[0].toString());
                HelloOfflineModel model = parseSingleArgument(HelloOfflineModel.class, args);
                signalingChannelEvents.onHelloOffline(model);
            }
        }).on("deviceBusy", new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Log.d("WebRtc_calls", "ON_DEVICE_BUSY : \n" + args[0].toString());
                HelloBusyModel model = parseSingleArgument(HelloBusyModel.class, args);
                signalingChannelEvents.onHelloBusy(model);
            }
        });
    }

    /**
     * Example: the first connect gets id A and sends null as the old id, then stores A; a
     * reconnect gets id B, sends A, then stores B. socket.id() is read inside EVENT_CONNECT, where
     * the new id is already set.
     */
    private void storeClientInfoInServer() {
        int userId = SharedPreferencesUtils.getLoggedUserId();
        ClientInfoModel clientInfoModel = new ClientInfoModel(userId, ChatApplication.getInstance()
                .getUniqueDeviceId(), oldSocketId);
        Log.d("WebRtc_calls", "StoreClientInfo" + ", new socketId: " + socket.id() + ", model: " + clientInfoModel);
        socket.emit("storeClientInfo", jsonify(clientInfoModel));
        oldSocketId = socket.id();
    }

    /**
     * With the default EventBus thread mode, this runs on the thread that posted the
     * IceStateChanged event.
     */
    @Subscribe
    public void onEvent(IceStateChanged event) {
        Log.d("WebRtc_calls", "new Ice state " + event.getIceConnectionState());
        // CONNECTED cancels a pending resend. DISCONNECTED has an effect here only while the
        // socket is down, and every other ICE state is ignored.
        if (event.getIceConnectionState().equals(PeerConnection.IceConnectionState.CONNECTED)) {
            scheduleRecallingOnReconnect = false;
        } else if (event.getIceConnectionState().equals(PeerConnection.IceConnectionState.DISCONNECTED)) {
            if (!socket.connected()) {
                Log.d("WebRtc_calls", "socket not connected");
                scheduleRecallingOnReconnect = true;
                // The flag is set before the callback, so a reconnect racing with it still finds
                // the resend scheduled.
                signalingChannelEvents.onMyClientDisconnected();
            }
        }
    }

    @Override
    public void callUser(CallModel model) {
        Log.d("WebRtc_calls", "callUser: \n" + model.toString());
        // Like the other emit methods, this sends without an acknowledgement callback, so the
        // caller gets no confirmation or error back from the server.
        socket.emit("call", jsonify(model));
    }

    @Override
    public void recallMember(CallModel model) {
        Log.d("WebRtc_calls", "recallUser: \n" + model.toString());
        // Uses the same CallModel payload as callUser but a different server event name.
        socket.emit("callMembers", jsonify(model));
    }

    @Override
    public void sendIceCandidate(IceCandidateModel model) {
        Log.d("WebRtc_calls", "sendIceCandidate: \n" + model.toString());
        socket.emit("iceCandidate", jsonify(model));
    }

    @Override
    public void answerCall(AnswerCallModel model) {
        Log.d("WebRtc_calls", "answerCall: \n" + model.toString());
        socket.emit("answerCall", jsonify(model));
    }

    @Override
    public void declineCall(DeclineCallModel model) {
        Log.d("WebRtc_calls", "declineCall: \n" + model.toString());
        socket.emit("declineCall", jsonify(model));
    }

    @Override
    public void endCall(EndCallModel model) {
        Log.d("WebRtc_calls", "endCall: \n" + model.toString());
        socket.emit("endCall", jsonify(model));
    }

    @Override
    public void sendOffer(int toUserId, SessionDescription sdp, CallType callType, String groupId) {
        // The log includes the full SDP text of the offer.
        Log.d("WebRtc_calls", String.format("toUserId %s , callType %s, sdp %s",
                toUserId, callType.name(), sdp.description));
        // Offers carry the call type, while sendAnswer builds the model with the constructor that
        // takes no call type.
        WebrtcOfferAnswerExchangeModel model = new WebrtcOfferAnswerExchangeModel(toUserId, sdp, callType, groupId);
        socket.emit("sendOffer", jsonify(model));
    }

    @Override
    public void sendAnswer(int toUserId, SessionDescription sdp, String groupId) {
        Log.d("WebRtc_calls", String.format("toUserId %s , sdp %s",
                toUserId, sdp.description));
        WebrtcOfferAnswerExchangeModel model = new WebrtcOfferAnswerExchangeModel(toUserId, sdp, groupId);
        socket.emit("sendAnswer", jsonify(model));
    }

    @Override
    public void notAnswering(DeclineCallModel model) {
        Log.d("WebRtc_calls", "notAnswering: \n" + model.toString());
        socket.emit("notAnswering", jsonify(model));
    }

    @Override
    public void startCallInHello(CallModel model) {
        Log.d("WebRtc_calls", "startCallInHello: \n" + model.toString());
        // The server event names for device actions differ from the method names, so look up the
        // emitted string rather than the method name.
        socket.emit("startCallOnHello", jsonify(model));
    }

    @Override
    public void deleteHelloDevice(DeleteHelloModel model) {
        Log.d("WebRtc_calls", "deleteHelloDevice: \n" + model.toString());
        socket.emit("removeDevice", jsonify(model));
    }


    @Override
    public void answerCallInHello(CallModel model) {
        Log.d("WebRtc_calls", "answerCallInHello: \n" + model.toString());
        socket.emit("answerCallOnHello", jsonify(model));
    }

    @Override
    public void startLivestreamInHello(HelloLivestreamModel model) {
        Log.d("WebRtc_calls", "startLivestreamInHello: \n" + model.toString());
        socket.emit("startLivebroadcasting", jsonify(model));
    }

    @Override
    public void stopLivestreamInHello(HelloLivestreamModel model) {
        Log.d("WebRtc_calls", "stopLivestreamInHello: \n" + model.toString());
        socket.emit("stopLivebroadcasting", jsonify(model));
    }


    @Override
    public void toggleMyStreamsOnHello(ToggleCallTypeModel toggleCallTypeModel) {
        Log.d("WebRtc_calls", "toggleMyStreamsOnHello: \n" + toggleCallTypeModel.toString());
        socket.emit("toggleMyStreamsOnHello", jsonify(toggleCallTypeModel));
    }

    /**
     * Called on every connect, so the stored device list is rebuilt after each reconnect.
     */
    private void getMyHelloDevices() {
        int userId = SharedPreferencesUtils.getLoggedUserId();
        // -1 means no user id is stored, and the id is then taken from the chat user held by
        // ChatApplication.
        if (userId == -1) {
            userId = ChatApplication.getInstance().getMyChatUser().UserId;
        }
        UserIdModel model = new UserIdModel(userId);
        Log.d("WebRtc_calls", "getMyHelloDevices: \n" + model.toString());

        // The acknowledgement callback runs on the socket's thread. It expects args[0] to be a
        // JSON array, which replaces the stored list before subscribers are notified.
        socket.emit("getDeviceList", jsonify(model), new Ack() {
            @Override
            public void call(Object... args) {
                String jsonResult = args[0].toString();

                Log.d("WebRtc_calls", "getMyHelloDevicesResult: \n" + jsonResult);
                List<HelloModel> deviceModels = new Gson().fromJson(jsonResult, new TypeToken<List<HelloModel>>() {
                }.getType());
                SharedPreferencesUtils.saveHelloDevices(deviceModels);
                EventBus.getDefault().post(new HelloDevicesUpdatedListEvent(deviceModels));
            }
        });
    }

    @Override
    public void toggleCallType(ToggleCallTypeModel model) {
        // Unlike the other emit methods, this one logs nothing.
        socket.emit("toggleCall", jsonify(model));
    }

    @Override
    public void destroyInstance() {
        Log.d("WebRtc_calls", "destroy socket instance");
        // Unregistering comes before socket is nulled, so onEvent, which reads socket, is no
        // longer delivered afterwards.
        EventBus.getDefault().unregister(this);
        socket.disconnect();
        // off() with no arguments removes every listener from this socket, so no further server
        // events reach SignalingChannelEvents.
        socket.off();
        socket = null;
    }

    /**
     * Round-tripping through Gson text makes the payload's keys follow Gson's field naming. On
     * JSONException it returns null instead of throwing, and the caller emits that null.
     */
    private static JSONObject jsonify(Object object) {
        try {
            return new JSONObject(new Gson().toJson(object));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A new Gson is created on every call. An empty args array throws
     * ArrayIndexOutOfBoundsException, and a JSON null payload makes args[0].toString() throw
     * NullPointerException.
     */
    private static <T> T parseSingleArgument(Class<T> tClass, Object... args) {
        return new Gson().fromJson(args[0].toString(), tClass);
    }
}
