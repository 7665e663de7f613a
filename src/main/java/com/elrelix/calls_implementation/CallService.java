/*
 * Runs every voice, video, HELLO-device and livestream call as overlay views drawn over other
 * apps, one call at a time. Requests come in two ways: app events arrive through EventBus
 * subscriptions, and server messages arrive through the SignalingChannelEvents callbacks. Each
 * handler updates the shared callModelInteractor, adds or swaps an overlay through
 * OverlayViewUtils, and sends a command back on signalingChannel. Offers, answers and ICE
 * candidates go to webRtcInteractor. onCreate must build these collaborators before any event is
 * handled. resetEverything is the common teardown that every ended, declined or cancelled path
 * runs to leave the service ready for the next call.
 */
package com.elrelix.calls_implementation;

import android.Manifest;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrelix.ChatApplication;
import com.elrelix.activities.RequestCallPermissionActivity;
import com.elrelix.calls_implementation.events.CallHelloDirectlyEvent;
import com.elrelix.calls_implementation.events.CallUserEvent;
import com.elrelix.calls_implementation.events.CallUserFromDeviceEvent;
import com.elrelix.calls_implementation.events.DeleteHelloDeviceEvent;
import com.elrelix.calls_implementation.events.IncomingCallPermissionDeniedEvent;
import com.elrelix.calls_implementation.events.IncomingCallPermissionGrantedEvent;
import com.elrelix.calls_implementation.events.LiveStreamStartedOnHello;
import com.elrelix.calls_implementation.events.LiveStreamStoppedOnHello;
import com.elrelix.calls_implementation.events.StartLivestreamOnHello;
import com.elrelix.calls_implementation.events.StopLivestreamOnHello;
import com.elrelix.calls_implementation.events.UnableToUseCameraEvent;
import com.elrelix.calls_implementation.interactors.AnswerInHelloInteractor;
import com.elrelix.calls_implementation.models.AnswerCallModel;
import com.elrelix.calls_implementation.models.CallDeclinedModel;
import com.elrelix.calls_implementation.models.CallEndedModel;
import com.elrelix.calls_implementation.models.CallMemberStateModel;
import com.elrelix.calls_implementation.models.CallMembersState;
import com.elrelix.calls_implementation.models.CallModel;
import com.elrelix.calls_implementation.models.CallModelInteractor;
import com.elrelix.calls_implementation.models.CallStoppedByInitiatorModel;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.DeclineCallModel;
import com.elrelix.calls_implementation.models.DeleteHelloModel;
import com.elrelix.calls_implementation.models.EndCallModel;
import com.elrelix.calls_implementation.models.GroupIdModel;
import com.elrelix.calls_implementation.models.HelloBusyModel;
import com.elrelix.calls_implementation.models.HelloLivestreamModel;
import com.elrelix.calls_implementation.models.HelloNotAvailable;
import com.elrelix.calls_implementation.models.HelloOfflineModel;
import com.elrelix.calls_implementation.models.IceCandidateModel;
import com.elrelix.calls_implementation.models.OnCallJoinedModel;
import com.elrelix.calls_implementation.models.OnIceCandidateGeneratedEvent;
import com.elrelix.calls_implementation.models.RemovedMemberModel;
import com.elrelix.calls_implementation.models.SignalingChannelEvents;
import com.elrelix.calls_implementation.models.ToggleCallTypeModel;
import com.elrelix.calls_implementation.models.UserModel;
import com.elrelix.calls_implementation.models.WebrtcOfferAnswerExchangeModel;
import com.elrelix.calls_implementation.signaling.SignalingChannel;
import com.elrelix.calls_implementation.signaling.SocketIoInteractorImpl;
import com.elrelix.calls_implementation.utils.CallPermissionChecker;
import com.elrelix.calls_implementation.utils.MediaPlayerManager;
import com.elrelix.calls_implementation.utils.OverlayViewUtils;
import com.elrelix.calls_implementation.utils.QuickMessageInteractor;
import com.elrelix.calls_implementation.utils.Utils;
import com.elrelix.calls_implementation.views.IncomingCallView;
import com.elrelix.calls_implementation.views.OutgoingAudioCallMinimized;
import com.elrelix.calls_implementation.views.OutgoingCallView;
import com.elrelix.calls_implementation.views.OutgoingLiveStreamView;
import com.elrelix.calls_implementation.views.OutgoingLiveStreamVisibilityList;
import com.elrelix.calls_implementation.views.OutgoingSecurityCamView;
import com.elrelix.calls_implementation.webrtc.interactors.WebRtcInteractor;
import com.elrelix.chat.MelrerioChatHelper;
import com.elrelix.models.HelloModel;
import com.elrelix.models.tv_models.TVLiveStartParams;
import com.elrelix.models.userinfo.UserLoggedInfo;
import com.elrelix.utils.Function;
import com.elrelix.utils.SharedPreferencesUtils;
import com.elrelix.utils.ToastUtils;
import com.elrelix.webrtc.AppRTCAudioManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.AudioTrack;

import rx.Observable;
import rx.Subscription;

/**
 * Service responsible for webRtc and all views that are created on top of the screen
 * ActionsInterface are interfaces that listen for user actions, and pass that events to the service
 */
public class CallService extends Service implements
        SignalingChannelEvents,
        OutgoingCallView.Actions,
        OutgoingCallView.ActionsForTransferredCallInHello,
        OutgoingSecurityCamView.Actions {
    /**
     * Socket connection to the signaling server; it also calls back into this service through
     * SignalingChannelEvents.
     */
    SignalingChannel signalingChannel;
    /**
     * Overlay for a ringing incoming call; it is set only while that call is unanswered and
     * cleared by resetEverything.
     */
    IncomingCallView activeIncomingCallView;
    /**
     * Main in-call overlay, used for outgoing calls, for answered incoming calls and for calls
     * carried on a HELLO device. Several signaling callbacks use it only after a null check,
     * because the call may already have been torn down.
     */
    OutgoingCallView activeOutgoingCallView;
    OutgoingSecurityCamView activeSecurityCamView;
    CallModelInteractor callModelInteractor;
    MediaPlayerManager mediaPlayerManager;
    /**
     * One-minute auto-decline timer for an incoming call; it is null until the first incoming
     * call, which is why most paths check for null before unsubscribing.
     */
    Subscription notAnsweringTimerSubscription;
    WebRtcInteractor webRtcInteractor;
    /**
     * Small floating bubble shown instead of the audio-call overlay while the chat is open; null
     * at all other times.
     */
    private OutgoingAudioCallMinimized outgoingAudioCallMinimized;
    OutgoingLiveStreamVisibilityList outgoingLiveStreamVisibilityList;
    OutgoingLiveStreamView outgoingLiveStreamView;

    public CallService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The interactor is a shared instance, so it is reset as the service starts; otherwise a
        // call model left from earlier would make assertNotInCall reject every new call.
        callModelInteractor = CallModelInteractor.getInstance().reset();
        signalingChannel = new SocketIoInteractorImpl(getApplicationContext(), this);
        // WebRtcInteractor sends its offers and candidates through the signaling channel, so the
        // channel has to exist first.
        webRtcInteractor = new WebRtcInteractor(signalingChannel, callModelInteractor);
        mediaPlayerManager = new MediaPlayerManager(getApplicationContext());
        // The connection opens only after webRtcInteractor and mediaPlayerManager exist, because
        // incoming signaling callbacks use both.
        signalingChannel.connect();
        EventBus.getDefault().register(this);
        Log.d("WebRtc_calls", "Call service created");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The other side is told the call ended before local teardown, while the call model still
        // holds the group id that endCall needs.
        if (callModelInteractor.areWeInCall()) {
            endCall();
        }
        resetEverything();
        // Peer connections are disposed inside resetEverything before the channel and the WebRTC
        // interactor are destroyed.
        signalingChannel.destroyInstance();
        webRtcInteractor.destroy();
        EventBus.getDefault().unregister(this);
        Log.d("WebRtc_calls", "Call service destroyed");
    }

    @Subscribe
    public void onEvent(CallUserEvent callUserEvent) {
        // Starts an outgoing call; the whole body is skipped if a call model is already set.
        assertNotInCall(() -> {
            Log.d("WebRtc_calls", "CallUserEvent: \n" + callUserEvent.toString());
            callModelInteractor.setCallModel(callUserEvent.getCallModel());
            callModelInteractor.setMyCallType(callUserEvent.getCallModel().getCallType());
            // startRinging recreates mediaPlayerManager if an earlier reset released it, so the
            // headset check on the next line has an object to query.
            startRinging(callModelInteractor.getMyCallType(), MediaPlayerManager.RingingTypes.Outgoing);
            // The headset state is stored now so onUserJoined can pick earpiece or speaker later
            // without checking again.
            callModelInteractor.setWiredHeadSetOn(mediaPlayerManager.hasWiredHeadSet());
            activeOutgoingCallView = new OutgoingCallView(this, this);
            // The local stream is attached before fillView so the view can render the caller's own
            // preview.
            activeOutgoingCallView.updateLocalStream(webRtcInteractor.getLocalMediaStream());
            activeOutgoingCallView.fillView(callModelInteractor);
            OverlayViewUtils.addViewToWindowManager(activeOutgoingCallView);
            // The server is contacted last, after the overlay exists, because replies such as
            // onUserNotAnswering and onDeclinedCall use activeOutgoingCallView with no null check.
            signalingChannel.callUser(callUserEvent.getCallModel());
        });
    }

    /**
     * A call straight to a HELLO device goes to the device's phantom user, in the phantom's chat
     * group. A security-camera call shows the camera view instead of the call view.
     */
    @Subscribe
    public void onEvent(CallHelloDirectlyEvent callEvent) {
        HelloModel helloModel = callEvent.getHelloModel();
        CallModel callModel = new CallModel();
        callModel.setGroupId(helloModel.getFantomData().groupId);
        callModel.setGroupName(helloModel.getName());
        callModel.setCallType(callEvent.getCallType());
        callModel.setFrom(UserModel.mapFrom(ChatApplication.getInstance().getMyChatUser()));
        // The single recipient is built from the HELLO model's getFantomData id and profileId,
        // with the device name as the display name.
        callModel.setTo(Collections.singletonList(new UserModel(helloModel.getName(), null, null, helloModel.getFantomData().id, helloModel.getFantomData().profileId, true, false)));
        if (callEvent.getCallType() != CallType.SecurityCam) {
            // Voice and video calls reuse the normal outgoing path, which does its own
            // assertNotInCall check, ringing and headset capture.
            onEvent(new CallUserEvent(callModel));
            return;
        }
        // A security-camera call plays no ringtone and gets no local-stream preview; only the
        // camera view is shown before the call request is sent.
        assertNotInCall(() -> {
            callModelInteractor.setCallModel(callModel);
            callModelInteractor.setMyCallType(callModel.getCallType());
            activeSecurityCamView = new OutgoingSecurityCamView(this, this);
            activeSecurityCamView.fillView();
            OverlayViewUtils.addViewToWindowManager(activeSecurityCamView);
            signalingChannel.callUser(callModel);
        });
    }

    @Override
    public void onSecurityScreenCheckBoxCheckedChanged(boolean isChecked) {
        // The signaling channel has no motion-detection command; the view itself tells the user.
    }

    @Override
    public void onSecurityScreenMicrophoneClicked() {
        // The security-camera stream starts with its audio track disabled.
        for (AudioTrack audioTrack : webRtcInteractor.getLocalMediaStream().audioTracks) {
            // Each track flips on its own current state, so with one track the first tap turns the
            // sound on and the next tap turns it off.
            audioTrack.setEnabled(!audioTrack.enabled());
        }
    }

    @Override
    public void onMinimizeSecurityScreenClicked() {
        // The lambda is the restore action the minimized view keeps; running it puts the camera
        // view back to full size.
        OverlayViewUtils.minimizeVideoView(activeSecurityCamView, () -> OverlayViewUtils.maximizeVideoView(activeSecurityCamView));
    }

    @Subscribe
    public void onEvent(CallUserFromDeviceEvent callUserEvent) {
        // The call is placed from a HELLO device rather than this phone, so no ringtone plays and
        // no local stream is attached to the view.
        assertNotInCall(() -> {
            Log.d("WebRtc_calls", "CallUserEvent: \n" + callUserEvent.toString());
            CallModel callModel = callUserEvent.getCallModel();
            createOutgoingViewForCallOnHello(callModel);
            // If the device reports offline or busy, fallbackWhenHelloNotAvailable resends this
            // same call model as a regular callUser.
            signalingChannel.startCallInHello(callModel);
        });
    }

    /**
     * Shared by starting a call on a HELLO device and by answering one there; it stores the model
     * and call type, then shows the call overlay.
     */
    private void createOutgoingViewForCallOnHello(CallModel callModel) {
        callModelInteractor.setCallModel(callModel);
        callModelInteractor.setMyCallType(callModel.getCallType());
        activeOutgoingCallView = new OutgoingCallView(this);
        // Only the second slot, the transferred-call actions, is wired, so the overlay's controls
        // act on the HELLO device through this service.
        activeOutgoingCallView.setActionsInterface(null, this);
        activeOutgoingCallView.fillView(callModelInteractor);
        OverlayViewUtils.addViewToWindowManager(activeOutgoingCallView);
    }

    @Subscribe
    public void onEvent(DeleteHelloDeviceEvent deleteHelloDeviceEvent) {
        signalingChannel.deleteHelloDevice(new DeleteHelloModel(deleteHelloDeviceEvent.getHelloModel()));
    }

    @Subscribe
    public void onEvent(StartLivestreamOnHello livestreamOnHelloEvent) {
        // The livestream setup overlay reports back through this anonymous Actions object, and
        // each callback closes the overlay itself.
        outgoingLiveStreamView = new OutgoingLiveStreamView(this, new OutgoingLiveStreamView.Actions() {
            @Override
            public void onStartLivestream(TVLiveStartParams tvLiveStartParams) {
                // The start request carries the chosen parameters with the device and user ids
                // from the triggering event. The overlay is then removed, and
                // LiveStreamStartedOnHello is posted without waiting for any server reply.
                CallService.this.signalingChannel.startLivestreamInHello(new HelloLivestreamModel(tvLiveStartParams, livestreamOnHelloEvent.getHelloDeviceId(), livestreamOnHelloEvent.getUserId()));
                OverlayViewUtils.removeViewFromWindowManager(outgoingLiveStreamView);
                EventBus.getDefault().post(new LiveStreamStartedOnHello(livestreamOnHelloEvent.getHelloDeviceId()));
            }

            @Override
            public void onCancelLivestream() {
                OverlayViewUtils.removeViewFromWindowManager(outgoingLiveStreamView);
            }

            @Override
            public void onLivestreamVisibilityChangeClicked(int currentVisibility) {
                // A new visibility picker is built on each tap. Picking an item writes it back to
                // the livestream overlay and closes the picker.
                CallService.this.outgoingLiveStreamVisibilityList = new OutgoingLiveStreamVisibilityList(CallService.this, item -> {
                    CallService.this.outgoingLiveStreamView.setLivestreamVisibiliy(item);
                    OverlayViewUtils.removeViewFromWindowManager(outgoingLiveStreamVisibilityList);
                });
                outgoingLiveStreamVisibilityList.fillView(currentVisibility);
                // The picker uses wrap-content layout params, unlike the full-screen overlays
                // added elsewhere.
                OverlayViewUtils.addViewToWindowManagerWithWrapContentParams(outgoingLiveStreamVisibilityList);
            }
        });
        outgoingLiveStreamView.fillView();
        OverlayViewUtils.addViewToWindowManager(outgoingLiveStreamView);
    }

    @Subscribe
    public void onEvent(StopLivestreamOnHello livestreamEvent) {
        // The stop request is sent and LiveStreamStoppedOnHello is posted right away, without
        // waiting for any server reply.
        signalingChannel.stopLivestreamInHello(new HelloLivestreamModel(livestreamEvent.getHelloDeviceId(), livestreamEvent.getUserId()));
        EventBus.getDefault().post(new LiveStreamStoppedOnHello(livestreamEvent.getHelloDeviceId()));
    }

    @Subscribe
    public void onEvent(OnIceCandidateGeneratedEvent onIceCandidateGeneratedEvent) {
        Log.d("WebRtc_calls", "onIceCandidateGeneratedEvent: \n" + onIceCandidateGeneratedEvent.toString());
        CallModel callModel = callModelInteractor.getCallModel();
        // Each locally generated candidate is tagged with the current call's group id and group
        // flag, so a call model must be set when candidates are generated.
        IceCandidateModel iceCandidateModel = new IceCandidateModel(onIceCandidateGeneratedEvent.getCandidate(), onIceCandidateGeneratedEvent.getUserId(), callModel.getGroupId(), callModel.isGroup());
        signalingChannel.sendIceCandidate(iceCandidateModel);
    }

    /**
     * Delivered on the main thread because it shows a toast.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnableToUseCameraEvent unableToUseCameraEvent) {
        ToastUtils.toast(unableToUseCameraEvent.getException().getMessage(), Toast.LENGTH_SHORT);
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IncomingCallPermissionGrantedEvent incomingCallPermissionGrantedEvent) {
        // The call is checked again because the user may stay on the permission screen long enough
        // for the caller to hang up and the call to be reset.
        if (callModelInteractor.areWeInCall()) {
            createIncomingCallHandler(incomingCallPermissionGrantedEvent.getCallModel());
        } else {
            ToastUtils.toast("This call has been ended.", Toast.LENGTH_LONG);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(IncomingCallPermissionDeniedEvent incomingCallPermissionDeniedEvent) {
        // Refusing the permissions declines the call toward the caller and tears down local state,
        // just as a tap on decline would.
        declineCall(incomingCallPermissionDeniedEvent.getCallModel());
    }

    @Override
    public void resendOffer() {
        // Each recipient of the current call gets a newly created offer; when there is no call,
        // leftover state is cleared instead.
        if (callModelInteractor.areWeInCall()) {
            for (UserModel userModel : callModelInteractor.getCallModel().getTo()) {
                Log.d("WebRtc_calls", "onResendOffer needed for user " + userModel);
                webRtcInteractor.reCreateOfferForUser(userModel.getUserId());
            }
        } else {
            resetEverything();
        }
    }

    @Override
    public void onIceCandidateReceived(IceCandidateModel iceCandidateModel) {
        Log.d("WebRtc_calls", "onIceCandidateReceived: " + iceCandidateModel);
        webRtcInteractor.onIceCandidateReceived(iceCandidateModel);
    }


    @Override
    public void onIncomingCall(CallModel incomingCallModel) {
        Log.d("WebRtc_calls", "IncomingCall : \n" + incomingCallModel.toString());
        // Microphone and camera are both required for every incoming call type, voice-only calls
        // included.
        boolean permissionsGranted = CallPermissionChecker.arePermissionsGranted(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Ringing starts before the permission check is acted on, so the phone rings while the
        // permission screen is open.
        startRinging(incomingCallModel.getCallType(), MediaPlayerManager.RingingTypes.Incoming);
        // The model is stored before branching, so assertNotInCall refuses new outgoing calls and
        // the permission-result handlers find the call still active.
        callModelInteractor.setCallModel(incomingCallModel);
        if (permissionsGranted) {
            // When the app is not running, its launch activity is started first; the overlay is
            // then added on top in either case.
            if (!(Utils.isAppRunning(getApplicationContext()))) {
                Log.d("WebRtc_calls", "App is not running, starting the app.");
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // NEW_TASK is required to start an activity from a Service context.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchIntent);
            }
            createIncomingCallHandler(incomingCallModel);
        } else {
            if (!(Utils.isAppRunning(getApplicationContext()))) {
                //Start request permissions activity and the current launch activity
                Intent permissionRequest = new Intent(CallService.this, RequestCallPermissionActivity.class);
                // The call model travels as JSON under "call_model" so the permission screen can
                // return it in the granted or denied event.
                String callModelString = new Gson().toJson(incomingCallModel);
                permissionRequest.putExtra("call_model", callModelString);
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The back stack is built so the permission activity sits on top of the app's
                // launch activity, and leaving the permission screen lands inside the app.
                TaskStackBuilder.create(CallService.this)
                        .addNextIntentWithParentStack(launchIntent)
                        .addNextIntent(permissionRequest)
                        .startActivities();
            } else { //Request permissions on top of existing activity
                Intent permissionRequest = new Intent(CallService.this, RequestCallPermissionActivity.class);
                String callModelString = new Gson().toJson(incomingCallModel);
                permissionRequest.putExtra("call_model", callModelString);
                permissionRequest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(permissionRequest);
            }
        }
    }

    private void createIncomingCallHandler(CallModel incomingCallModel) {
        // If nobody answers within one minute, the server is told this user is not answering and
        // all local call state is reset; errors from the timer are only printed.
        notAnsweringTimerSubscription = Observable.timer(1, TimeUnit.MINUTES).subscribe(aLong -> {
            signalingChannel.notAnswering(new DeclineCallModel(SharedPreferencesUtils.getLoggedUserId(), incomingCallModel.getGroupId(), incomingCallModel.isGroup()));
            resetEverything();
        }, Throwable::printStackTrace);
        activeIncomingCallView = new IncomingCallView(this);
        activeIncomingCallView.fillView(incomingCallModel);
        activeIncomingCallView.setOnUserActionCallback(new IncomingCallView.Actions() {
            @Override
            public void onCallAcceptedByMe(CallType callType) {
                Log.d("WebRtc_calls", "onCallAcceptedByMe : \n" + callType);
                // The timer is cancelled first so it cannot fire and reset the call while the
                // answer is being set up.
                notAnsweringTimerSubscription.unsubscribe();
                callModelInteractor.setMyCallType(callType);
                callModelInteractor.setWiredHeadSetOn(mediaPlayerManager.hasWiredHeadSet());
                // Example: accepting a video call without a headset stops the ringtone, switches
                // to communication mode and routes to the speakerphone, while an audio call routes
                // to the earpiece.
                stopRinging(callType);
                OverlayViewUtils.removeViewFromWindowManager(activeIncomingCallView);
                activeOutgoingCallView = new OutgoingCallView(CallService.this, CallService.this);
                activeOutgoingCallView.updateLocalStream(webRtcInteractor.getLocalMediaStream());
                activeOutgoingCallView.fillView(callModelInteractor);
                OverlayViewUtils.addViewToWindowManager(activeOutgoingCallView);
                Log.d("WebRtc_calls", "onCreatedOutgoingView");
                // The answer goes out after the in-call overlay is in place, since later signaling
                // callbacks update that overlay.
                signalingChannel.answerCall(new AnswerCallModel(incomingCallModel.getGroupId(), callType));
            }

            @Override
            public void onCallDeclinedByMe() {
                declineCall(incomingCallModel);
            }

            @Override
            public void onCallAcceptedInHelloByMe() {
                Log.d("WebRtc_calls", "onCallAcceptedInHelloByMe");
                notAnsweringTimerSubscription.unsubscribe();
                // The ringtone is stopped directly, without the earpiece or speaker routing that
                // stopRinging applies.
                mediaPlayerManager.stopRinging();
                // The user picks a device in AnswerInHelloInteractor, and the call is handed to it
                // only once the callback returns the chosen device.
                AnswerInHelloInteractor.chooseHello(helloModel -> {
                    CallService.this.answerCallInHello(incomingCallModel, helloModel);
                });
            }

            @Override
            public void onCallReplyWithQuickMessage(String message) {
                Log.d("WebRtc_calls", "onCallReplyWithQuickMessage");
                notAnsweringTimerSubscription.unsubscribe();
                QuickMessageInteractor.sendMessage(message);
                // After the quick message is sent, the call is declined normally; declineCall
                // unsubscribes the timer again behind its own null check.
                onCallDeclinedByMe();
            }
        });
        OverlayViewUtils.addViewToWindowManager(activeIncomingCallView);
    }

    final void answerCallInHello(CallModel incomingCallModel, HelloModel model) {
        OverlayViewUtils.removeViewFromWindowManager(activeIncomingCallView);
        // The incoming overlay is swapped for the HELLO-style call overlay, which also stores the
        // call model and call type.
        createOutgoingViewForCallOnHello(incomingCallModel);
        // The chosen device id is set on the model before answerCallInHello sends it, so the
        // server knows which device takes the call.
        incomingCallModel.setHelloDeviceId(model.getId());
        callModelInteractor.setMyCallType(incomingCallModel.getCallType());
        signalingChannel.answerCallInHello(incomingCallModel);
    }

    final void declineCall(CallModel incomingCallModel) {
        // Passing Audio forces the earpiece route whatever the call type was.
        stopRinging(CallType.Audio);
        // The denied-permission path reaches here before createIncomingCallHandler has ever run,
        // so the timer may still be null.
        if (notAnsweringTimerSubscription != null) {
            notAnsweringTimerSubscription.unsubscribe();
        }
        int loggedUserId = SharedPreferencesUtils.getLoggedUserId();
        DeclineCallModel model = new DeclineCallModel(loggedUserId, incomingCallModel.getGroupId(), incomingCallModel.isGroup());
        signalingChannel.declineCall(model);
        resetEverything();
    }

    /**
     * Stops the ringtone and switches to communication mode. Example: Audio gives the earpiece;
     * Video with a wired headset gives the earpiece; Video without one gives the speakerphone. The
     * null check covers the time after resetAudioManager has released the manager.
     */
    final void stopRinging(CallType callType) {
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopRinging();
            mediaPlayerManager.setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
            mediaPlayerManager.setAudioDevice(callType == CallType.Audio || mediaPlayerManager.hasWiredHeadSet() ? AppRTCAudioManager.AudioDevice.EARPIECE : AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        }
    }

    @Override
    public void onUserNotAnswering(DeclineCallModel userNotAnswering) {
        Log.d("WebRtc_calls", "onUserNotAnswering");
        // The busy tone plays only in one-to-one calls; in a group call only the overlay shows
        // that this member did not answer.
        if (!callModelInteractor.getCallModel().isGroup()) {
            startRinging(callModelInteractor.getMyCallType(), MediaPlayerManager.RingingTypes.Busy);
        }
        activeOutgoingCallView.showNotAnsweringLayout(userNotAnswering);
    }

    @Override
    public void onCallJoined(OnCallJoinedModel model) {
        stopRinging(CallModelInteractor.getInstance().getMyCallType());
        // The member states sent with the join replace what the overlay shows.
        activeOutgoingCallView.refreshCallMembersState(model.getMembers());
    }

    @Override
    public void onRemovedFromCall() {
        Log.d("WebRtc_calls", "onRemovedFromCall");
        // endCall tells the server this user left and then tears down everything before the toast
        // appears.
        endCall();
        ToastUtils.toast("You have been removed from the call.", Toast.LENGTH_LONG);
    }

    @Override
    public void onMemberRemovedFromCall(RemovedMemberModel removedMemberModel) {
        Log.d("WebRtc_calls", "onMemberRemoved" + removedMemberModel.getUserId());
        // Only the removed member's connection is closed; the call goes on for everyone else.
        webRtcInteractor.onCallEndedForUser(removedMemberModel.getUserId());
        if (activeOutgoingCallView != null) {
            activeOutgoingCallView.removeMemberFromGroupCall(removedMemberModel);
        }
    }

    @Override
    public void onUserBusy(List<Integer> busyUsers) {
        Log.d("WebRtc_calls", "OnUserBusy: " + busyUsers);
        if (activeOutgoingCallView != null) {
            // The ids are matched against the overlay's members and shown with the Busy state's
            // canonical text.
            activeOutgoingCallView.updateMembersStatusById(busyUsers, CallMembersState.Busy.canonicalForm());
        }
    }

    @Override
    public void onUserOffline(List<Integer> offlineUsers) {
        Log.d("WebRtc_calls", "onUserOffline: " + Arrays.toString(offlineUsers.toArray(new Integer[0])));
        if (activeOutgoingCallView != null) {
            activeOutgoingCallView.updateMembersStatusById(offlineUsers, CallMembersState.Offline.canonicalForm());
        }
    }

    @Override
    public void onCallEnded(CallEndedModel callEndedModel) {
        Log.d("WebRtc_calls", "onCallEnded: " + callEndedModel);
        CallModel callModel = callModelInteractor.getCallModel();
        // In a group call one member leaving only drops that member's connection and marks them as
        // having left; in a one-to-one call, or with no call model, the whole call is reset.
        if (callModel != null && callModel.isGroup()) {
            webRtcInteractor.onCallEndedForUser(callEndedModel.getUserId());
            if (activeOutgoingCallView != null) {
                activeOutgoingCallView.updateMembersStatusById(Collections.singletonList(callEndedModel.getUserId()), CallMembersState.LeftCall.canonicalForm());
            }
        } else {
            resetEverything();
        }

    }

    @Override
    public void onUserToggled(ToggleCallTypeModel toggleCallType) {
        Log.d("WebRtc_calls", "onUserToggled" + toggleCallType);
        if (activeOutgoingCallView != null) {
            activeOutgoingCallView.userToggled(toggleCallType);
        }
    }

    @Override
    public void onCallAnsweredElsewhere(GroupIdModel groupIdModel) {
        Log.d("WebRtc_calls", "onCallAnsweredElsewhere: " + groupIdModel);
        // Another device of this user took the call, so the unanswered ring here is stopped and
        // cleared.
        if (notAnsweringTimerSubscription != null) {
            notAnsweringTimerSubscription.unsubscribe();
        }
        resetEverything();
    }

    @Override
    public void onDeclinedCall(CallDeclinedModel callDeclinedModel) {
        Log.d("WebRtc_calls", "onDeclinedCall: " + callDeclinedModel);
        // Like onUserNotAnswering: a busy tone for one-to-one calls, and in every case the
        // declined layout with the decliner's details.
        if (!callModelInteractor.getCallModel().isGroup()) {
            startRinging(callModelInteractor.getMyCallType(), MediaPlayerManager.RingingTypes.Busy);
        }
        activeOutgoingCallView.showDeclinedLayout(callDeclinedModel);
    }

    @Override
    public void onUserJoined(int userId) {
        Log.d("WebRtc_calls", "onUserJoined" + userId);
        webRtcInteractor.onUserJoined(userId);
        mediaPlayerManager.setAudioManagerMode(AudioManager.MODE_IN_COMMUNICATION);
        // Routing uses the headset state saved when the call started, not a fresh check. Example:
        // a Video call with no headset saved goes to the speakerphone.
        mediaPlayerManager.setAudioDevice(callModelInteractor.getMyCallType() == CallType.Audio || callModelInteractor.isWiredHeadSetOn() ? AppRTCAudioManager.AudioDevice.EARPIECE : AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        mediaPlayerManager.stopRinging();
    }

    @Override
    public void onReceivedOffer(WebrtcOfferAnswerExchangeModel model) {
        Log.d("WebRtc_calls", "onReceivedOffer" + model);
        // Offers and answers from the server go straight to webRtcInteractor, which owns the peer
        // connections.
        webRtcInteractor.onReceivedOffer(model);
    }

    @Override
    public void onReceivedAnswer(WebrtcOfferAnswerExchangeModel model) {
        Log.d("WebRtc_calls", "onReceivedAnswer" + model);
        webRtcInteractor.onReceivedAnswer(model);
    }

    @Override
    public void onUpdateMembersState(List<CallMemberStateModel> memberStateModels) {
        Log.d("WebRtc_calls", "onUpdateMembersState");
        if (activeOutgoingCallView != null) {
            activeOutgoingCallView.refreshCallMembersState(memberStateModels);
        }
    }

    @Override
    public void onCallStoppedByInitiator(CallStoppedByInitiatorModel callStoppedByInitiatorModel) {
        Log.d("WebRtc_calls", "onCallStoppedByInitiator");
        if (notAnsweringTimerSubscription != null) {
            notAnsweringTimerSubscription.unsubscribe();
        }
        resetEverything();
    }

    @Override
    public void resetEverythingAfterLongDisconnection() {
        // A long loss of connection ends the call locally only; nothing is sent to the server.
        resetEverything();
    }

    @Override
    public void onMyClientDisconnected() {
        if (activeOutgoingCallView != null) {
            // A short disconnect only shows the connection-lost layout; the call state is kept.
            activeOutgoingCallView.showConnectionLostLayout();
        }
    }

    @Override
    public void onHelloOffline(HelloOfflineModel helloOfflineModel) {
        fallbackWhenHelloNotAvailable(helloOfflineModel);
    }

    @Override
    public void onHelloBusy(HelloBusyModel helloBusyModel) {
        fallbackWhenHelloNotAvailable(helloBusyModel);
    }

    private void fallbackWhenHelloNotAvailable(HelloNotAvailable callOnHelloFailed) {
        CallModel callModel = callModelInteractor.getCallModel();
        // The failed request is named by getInvokedMethod. A failed start is sent again as a plain
        // call from this phone, and a failed answer is sent again as a regular answer with the
        // stored call type. Any other value only shows the toast.
        switch (callOnHelloFailed.getInvokedMethod()) {
            case "startCallOnHello":
                signalingChannel.callUser(callModel);
                break;
            case "answerCallOnHello":
                signalingChannel.answerCall(new AnswerCallModel(callModel.getGroupId(), callModelInteractor.getMyCallType()));
                break;
        }
        ToastUtils.toast("Your HELLO is not available for the moment", Toast.LENGTH_SHORT);
    }

    private void resetEverything() {
        Log.d("WebRtc_calls", "resetEverything");
        // The auto-decline timer is cancelled first so it cannot fire again during or after the
        // teardown.
        if (notAnsweringTimerSubscription != null) {
            notAnsweringTimerSubscription.unsubscribe();
        }
        // Peer connections and the local stream are disposed before the overlays' renderers are
        // destroyed.
        webRtcInteractor.disposePeerConnectionsAndLocalStream();
        if (activeOutgoingCallView != null) {
            activeOutgoingCallView.destroyRenderers();
            OverlayViewUtils.removeViewFromWindowManager(activeOutgoingCallView);
            // Each view field is nulled after removal, so later callbacks that check for null skip
            // the overlay that was taken down.
            activeOutgoingCallView = null;
        }
        if (activeIncomingCallView != null) {
            OverlayViewUtils.removeViewFromWindowManager(activeIncomingCallView);
            activeIncomingCallView = null;
        }
        if (outgoingAudioCallMinimized != null) {
            OverlayViewUtils.removeViewFromWindowManager(outgoingAudioCallMinimized);
            outgoingAudioCallMinimized = null;
        }
        if (activeSecurityCamView != null) {
            OverlayViewUtils.removeViewFromWindowManager(activeSecurityCamView);
            activeSecurityCamView = null;
        }
        // The call model is reset so assertNotInCall accepts a new call.
        callModelInteractor.reset();
        // The media player is released last and set to null; the next startRinging builds a new
        // one.
        resetAudioManager();

    }

    @Override
    public void toggleCamera(boolean isAudioEnable) {
        Log.d("WebRtc_calls", "toggleMyCallType");
        webRtcInteractor.toggleMyCallType(isAudioEnable);
    }


    @Override
    public void toggleMic(boolean isVideoEnable, boolean isAudioEnable) {
        Log.d("WebRtc_calls", "toggleMic");
        // Mute is applied both to the media player manager and to the WebRTC audio tracks.
        mediaPlayerManager.toggleMic();
        webRtcInteractor.toggleAudio(isVideoEnable, isAudioEnable);
    }

    @Override
    public void toggleSpeaker() {
        Log.d("WebRtc_calls", "toggleSpeaker");
        mediaPlayerManager.toggleSpeaker();
    }

    @Override
    public void switchCamera() {
        Log.d("WebRtc_calls", "switchCamera");
        webRtcInteractor.switchCamera();
    }

    @Override
    public void toggleChat(boolean isVideoViewShown) {
        Log.d("WebRtc_calls", "toggleChat");
        // The chat opens on the call's group id, so a call model must be set.
        MelrerioChatHelper.openChat(ChatApplication.getInstance(), callModelInteractor.getCallModel().getGroupId(), this);
        if (isVideoViewShown) {
            //Video view is minimized while the chat is open
            activeOutgoingCallView.toggleControlsVisibility(false);
            OverlayViewUtils.minimizeVideoView(activeOutgoingCallView, () -> {
                OverlayViewUtils.maximizeVideoView(activeOutgoingCallView);
                activeOutgoingCallView.toggleControlsVisibility(true);
            });
        } else {
            if (activeOutgoingCallView != null) {
                activeOutgoingCallView.setVisibility(View.GONE);
            }
            // With audio only, the full overlay is hidden and a small bubble is added; the
            // bubble's callback removes it and shows the full overlay again.
            outgoingAudioCallMinimized = new OutgoingAudioCallMinimized(CallService.this);
            outgoingAudioCallMinimized.fillView();
            OverlayViewUtils.addMinimizedAudioViewToWindowManager(outgoingAudioCallMinimized, () -> {
                OverlayViewUtils.removeViewFromWindowManager(outgoingAudioCallMinimized);
                outgoingAudioCallMinimized = null;
                activeOutgoingCallView.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void toggleMyStreamsOnHello(boolean isVideoEnabled, boolean isAudioEnabled) {
        // The media runs on the HELLO device, so the change is signaled with the call's device id
        // rather than applied to local tracks; the first argument is always false here.
        ToggleCallTypeModel toggleCallTypeModel = new ToggleCallTypeModel(false, isVideoEnabled, isAudioEnabled, callModelInteractor.getCallModel().getHelloDeviceId());
        signalingChannel.toggleMyStreamsOnHello(toggleCallTypeModel);
    }

    @Override
    public void toggleChatInHello() {
    }

    @Override
    public void endCallInHello() {
        endCall();
    }

    @Override
    public void startRecallFromHello(int userId) {
    }

    @Override
    public void endCall() {
        Log.d("WebRtc_calls", "onEndCall");
        CallModel callModel = callModelInteractor.getCallModel();
        // The server is told only when a call model exists; with no call, only local state is torn
        // down.
        if (callModel != null) {
            // The HELLO device id is included so a call carried on a device is ended there as
            // well.
            EndCallModel endCallModel = new EndCallModel(callModel.isGroup(), callModel.getGroupId(), SharedPreferencesUtils.getLoggedUserId(), callModel.getHelloDeviceId());
            signalingChannel.endCall(endCallModel);
        }
        resetEverything();
    }

    @Override
    public void initTransfer() {
        Log.d("WebRtc_calls", "initTransfer");
    }

    @Override
    public void startRecallRinging(int userId) {
        stopRinging(callModelInteractor.getMyCallType());
        // A new call model is built from the current one, keeping its sender, group id, group
        // flag, name and this user's call type, but with one recipient.
        CallModel callModel = new CallModel();
        callModel.setFrom(callModelInteractor.getCallModel().getFrom());
        callModel.setGroupId(callModelInteractor.getCallModel().getGroupId());
        callModel.setIsGroup(callModelInteractor.getCallModel().isGroup());
        callModel.setGroupName(callModelInteractor.getCallModel().getGroupName());
        callModel.setCallType(callModelInteractor.getMyCallType());
        // The recipient is found by id among the current call's recipients; an id that matches
        // none leaves To unset, and the check below then skips sending.
        for (UserModel userModel : callModelInteractor.getCallModel().getTo()) {
            if (userModel.getUserId() == userId) {
                callModel.setTo(Collections.singletonList(userModel));
                break;
            }
        }
        if (callModel.getTo() != null) {
            // The sender is taken from the chat user when there is one, and otherwise built from
            // the logged-in user's info.
            if (ChatApplication.getInstance().getMyChatUser() != null) {
                callModel.setFrom(UserModel.mapFrom(ChatApplication.getInstance().getMyChatUser()));
            } else {
                UserLoggedInfo userLoggedInfo = ChatApplication.getInstance().getUserLoggedInfo();
                UserModel userModel = new UserModel(userLoggedInfo.FullName, userLoggedInfo.ProfilePicture, userLoggedInfo.Expirience.JobTitle, userLoggedInfo.Id, userLoggedInfo.GuidId.toString(), false, false);
                callModel.setFrom(userModel);
            }
            // Group calls re-invite the member into the existing group, while one-to-one calls
            // place a new call to that user.
            if (callModelInteractor.getCallModel().isGroup()) {
                signalingChannel.recallMember(callModel);
            } else {
                signalingChannel.callUser(callModel);
            }

        }
    }

    private void startRinging(CallType callType, MediaPlayerManager.RingingTypes ringingType) {
        if (mediaPlayerManager == null) {
            mediaPlayerManager = new MediaPlayerManager(getApplicationContext());
        }
        // Incoming rings in ringtone mode on the speakerphone. Outgoing and busy tones use the
        // earpiece, in normal mode for Video and in communication mode otherwise. Example: an
        // outgoing Audio call rings in communication mode on the earpiece.
        if (ringingType == MediaPlayerManager.RingingTypes.Incoming) {
            mediaPlayerManager.setAudioManagerMode(AudioManager.MODE_RINGTONE);
            mediaPlayerManager.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        } else {
            mediaPlayerManager.setAudioManagerMode(callType == CallType.Video ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
            mediaPlayerManager.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        }
        mediaPlayerManager.startRinging(ringingType);
    }


    private void resetAudioManager() {
        if (mediaPlayerManager != null) {
            mediaPlayerManager.stopRinging();
            // The manager is destroyed and set to null, so startRinging builds a new one and
            // stopRinging skips it until then.
            mediaPlayerManager.destroy();
            mediaPlayerManager = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * The action runs only while no call model is set; otherwise it is dropped with just a log
     * line and nothing shown to the user.
     */
    private void assertNotInCall(Function executable) {
        if (callModelInteractor.getCallModel() == null) {
            executable.execute();
        } else {
            Log.d("WebRtc_calls", "User already in call!");
        }
    }

}
