package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.solaboratechat.R;
import com.elrelix.utils.ProximitySensorInteractor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MelrerioChatService extends Service implements
		VideoRendererHelperListener {
	protected HubProxy chatProxy;
	protected String currentCallGroupId;
	protected ChatApplication globApp;
	protected LinkedHashMap<String, MelrerioCallData> callUser;

	protected boolean isGroupOwner;
	protected boolean isGroupCall;
	protected int callType;
	protected boolean isInCall;
	
	protected int groupCallCountMembers;
	protected boolean DeviceCallActive;
	protected Integer DeviceCallActiveDevice;
	protected boolean callOnMyDevice;
	private boolean isLiveStreamCall;

	protected Context context;
	protected WindowManager windowManager;
	protected LayoutInflater inflater;

	protected RelativeLayout outgoingCall;
	protected Handler handler;
	private View menuItemsExceptDisconnect;

	protected GroupCallAdapter userAdapter;
	private boolean isSecurityCameraCall;

	protected VideoRenderer.Callbacks localRender;
	protected VideoRenderer.Callbacks remoteRender;
	protected RendererCommon.ScalingType scalingType;
	protected VideoRenderer videoRenderer;
	protected VideoSource videoSource;

	protected long callStartTime;
	
	private ProximitySensorInteractor proximitySensorInteractor;

	protected String callerClients;

	public boolean isPermanent;
	public boolean isDynamic;

	private void intiAddPeopleScreen() {
		AddPeopleGroupCallScreen addScreen = new AddPeopleGroupCallScreen(
				inflater, context, handler, windowManager, globApp);
		// Non-null entries are appended. The adapter is not cleared here, so a second call lists
		// the members again.
		Iterator it = callUser.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pair = (Map.Entry) it.next();
			if (pair.getValue() != null) {
				userAdapter.add(((MelrerioCallData) pair.getValue()));
				Log.d("Socket", "adapter " + globApp.getUserLoggedInfo().Id);
			}
		}
		addScreen.initView();
	}

	protected boolean useFrontFacingCamera;
	protected MediaStream mediaStream;

	/**
	 * When called, this switches local video camera and updates corresponding
	 * video tracks in mediastreams, and renegotiates.
	 */
	public void switchCamera() {
		String profileId = callUserLastProfileId();
		if (!this.isGroupCall) {
			// A one-to-one switch only runs in STABLE signaling state; otherwise it returns before
			// any stream or track is touched, so the call keeps the old camera.
			if (this.callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
				Log.e("SwitchCam", "Switching camera during negotiation is not handled. " + this.callUser.get(profileId).pc.signalingState());
				return;
			}
			this.callUser.get(profileId).pc.removeStream(this.mediaStream);
		} else {
			boolean nocall = false;
			Iterator it = this.callUser.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
			}
			if (nocall){
				return;
			}
			it = this.callUser.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
				if (pair.getValue().mediaStream != null)
					pair.getValue().pc.removeStream(this.mediaStream);
			}
		}

		// REMOVE FRONT/CAM VIDEO TRACK FROM HERE
		VideoTrack videoTrack = this.mediaStream.videoTracks.get(0);
		this.mediaStream.removeTrack(videoTrack);
		// The old id is read before dispose because the SDP rewrite below needs it after the track
		// is gone.
		String oldTrackId = videoTrack.id();
		videoTrack.dispose();
		// The flag flips before createVideoTrack so that the new track opens the other camera.
		this.useFrontFacingCamera = !useFrontFacingCamera;
		// ADD NEW FRONT/CAM VIDEO TRACK FROM HERE
		VideoTrack videoTrackNew = createVideoTrack(this.useFrontFacingCamera);
		this.mediaStream.addTrack(videoTrackNew);

		// ADD AGAIN AND RENEGOTIATE SDP
		if (!this.isGroupCall) {
			this.callUser.get(profileId).pc.addStream(this.mediaStream);
			this.callUser.get(profileId).mediaStream = this.mediaStream;
			final SessionDescription localDescription = this.callUser
					.get(profileId).pc.getLocalDescription();
			SessionDescription remoteDescription = this.callUser.get(profileId).pc
					.getRemoteDescription();
			if (!this.isGroupCall
					&& (localDescription == null || remoteDescription == null)) {
				Log.d("SwitchCam", "Switching camera before the negotiation started.");
			} else {
				
				final SessionDescription newLocalDescription = new SessionDescription(
						localDescription.type, changeSDP(localDescription.description).replaceAll(oldTrackId, videoTrackNew.id()));

				boolean isInit = false;
				if (this.callUser != null)
					isInit = callUser.get(profileId).isInitiator;
				// The order follows offer/answer: the initiator sets its own rewritten offer
				// before the peer's answer, and the other side applies the remote offer before its
				// own answer. Setting them in the other order would be rejected by the peer
				// connection's signaling state.
				if (isInit) {
					this.callUser.get(profileId).pc.setLocalDescription(
							this.callUser.get(profileId).sdpObserver, newLocalDescription);
					this.callUser.get(profileId).pc.setRemoteDescription(
							this.callUser.get(profileId).sdpObserver, remoteDescription);
				} else {
					this.callUser.get(profileId).pc.setRemoteDescription(
							this.callUser.get(profileId).sdpObserver, remoteDescription);
					this.callUser.get(profileId).pc.setLocalDescription(
							this.callUser.get(profileId).sdpObserver, newLocalDescription);
				}

				this.sendAnswerSdp(this.callUser.get(profileId).offer,
						newLocalDescription);
			}
		} else {
			SessionDescription localDescription = null;
			SessionDescription remoteDescription;
			Iterator it = this.callUser.entrySet().iterator();
			boolean newdescription = false;
			while (it.hasNext()) {
				Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
				if (pair.getValue().pc != null) {
					pair.getValue().pc.addStream(this.mediaStream);
					pair.getValue().mediaStream = this.mediaStream;
					localDescription = pair.getValue().pc.getLocalDescription();
					remoteDescription = pair.getValue().pc
							.getRemoteDescription();
					if (localDescription != null || remoteDescription != null) {
						Log.d("SwitchCam", "Switching camera before the negotiation started.");
						newdescription = true;
					}
				}
			}
			if (newdescription) {
				// One rewritten description, taken from the last peer that has a connection, is
				// applied to every peer in the group.
				final SessionDescription newLocalDescription = new SessionDescription(
						localDescription.type, changeSDP(localDescription.description).replaceAll(oldTrackId, videoTrackNew.id()));
				it = this.callUser.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
					if (pair.getValue().pc != null) {
						remoteDescription = pair.getValue().pc.getRemoteDescription();
						boolean isInit = false;
						// The set order for every peer comes from the isInitiator flag of the
						// callUserLastProfileId() entry, not from each peer's own entry.
						if (callUser.get(profileId) != null)
							isInit = callUser.get(profileId).isInitiator;
						if (isInit) {
							pair.getValue().pc.setLocalDescription(
									pair.getValue().sdpObserver, newLocalDescription);
							pair.getValue().pc.setRemoteDescription(
									pair.getValue().sdpObserver, remoteDescription);
						} else {
							pair.getValue().pc.setRemoteDescription(
									pair.getValue().sdpObserver, remoteDescription);
							pair.getValue().pc.setLocalDescription(
									pair.getValue().sdpObserver, newLocalDescription);
						}
						this.sendAnswerSdp(pair.getValue().offer,
								newLocalDescription);
					}
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateViewsBasedOnOrientation(newConfig);
	}

	private void updateViewsBasedOnOrientation(final Configuration newConfig) {
		if (outgoingCall != null) {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				menuItemsExceptDisconnect.setVisibility(View.VISIBLE);
				// callType 2 is the video call type, as the audio/video toggle below shows. Only
				// video calls reposition the local preview.
				if (callType == 2) {
					handler.post(() -> {
                        // isInCall is checked when the posted task runs, so a call that ends
                        // before then leaves the preview alone.
                        if (isInCall && !isLiveStreamCall) {
                            // Coordinates are percentages of the renderer surface. In portrait the
                            // local preview is a 35 by 25 box at x 65, y 72, in the lower right
                            // corner.
                            VideoRendererGui.update(localRender, 65, 72, 35,
                                    25, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
                        }
                    });
				}
			}
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// The call menu, except disconnect, is hidden in landscape and shown again in
				// portrait.
				menuItemsExceptDisconnect.setVisibility(View.GONE);

				if (callType == 2
						&& !isLiveStreamCall && !isSecurityCameraCall) {
					handler.post(() -> {
                        if (isInCall) {
                            // In landscape the preview is 35 by 35 at x 75, y 75. The box overruns
                            // the right and bottom edges by 10 percent.
                            VideoRendererGui.update(localRender, 75, 75, 35,
                                    35, RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
                        }
                    });
				}

			}
		}
	}

	private void initToggleCallType() {
		if (!isGroupCall) {
			String profileId = callUserLastProfileId();
			if (callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
				Log.e("toggleCallType", "Changing cal type during negotiation is not handled.");
			} else {
				// Only one-to-one calls send the toggle. The last argument is true when the call
				// is not video yet, which asks for the switch to video.
				chatProxy.invoke("toggle", currentCallGroupId, getMe().ProfileId,
						getMe().UserId, false, true, false, callType != 2)
						.done(aVoid -> Log.d("Socket", "invoke toggle"))
						.onError(error -> {
							error.printStackTrace();
							Log.d("Socket", "toggle error "	+ error.getStackTrace());
						});
			}
		}
	}

	/** Switches between audio-only and video call and renegotiates. */
	private void toggleCallType(final ArrayList<VideoCallView> offers, int newCallType, boolean answer) {
		// Asking for the current type does nothing.
		if (callType != newCallType) {
			String profileId = callUserLastProfileId();
			if (!isGroupCall) {
				if (callUser.get(profileId).pc.signalingState() != PeerConnection.SignalingState.STABLE) {
					Log.e("toggleCallType", "Changing cal type during negotiation is not handled.");
					return;
				}
				callUser.get(profileId).pc.removeStream(mediaStream);
			} else {
				boolean nocall = false;
				Iterator it = this.callUser.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, MelrerioCallData> pair = (Map.Entry<String, MelrerioCallData>) it.next();
					if (pair.getValue().mediaStream != null)
						pair.getValue().pc.removeStream(this.mediaStream);
					if (pair.getValue().pc != null) {
						if (pair.getValue().pc.signalingState() != PeerConnection.SignalingState.STABLE)
							nocall = true;
					}
				}
				if (nocall)
					return;
			}

			// VIDEO TO AUDIO
			if (callType == 2
					&& newCallType == 1) {
				// REMOVE FRONT/CAM VIDEO TRACK FROM HERE
				VideoTrack videoTrack = this.mediaStream.videoTracks.get(0);
				// The track is taken out of the stream before its source and the track itself are
				// disposed.
				this.mediaStream.removeTrack(videoTrack);
				if (this.videoSource != null) {
					this.videoSource.dispose();
					this.videoSource = null;
				}
				videoTrack.dispose();
			}

			// AUDIO TO VIDEO
			if (callType == 1
					&& newCallType == 2) {
				// ADD FRONT/CAM VIDEO TRACK FROM HERE
				VideoTrack videoTrackNew = createVideoTrack(this.useFrontFacingCamera);
				this.mediaStream.addTrack(videoTrackNew);
			}

			// callType is updated before the constraint is built, so the new offer asks for video
			// when the new type is 2 or 3.
			callType = newCallType;
			if (!isGroupCall) {
				this.callUser.get(profileId).pc.addStream(this.mediaStream);
				this.callUser.get(profileId).mediaStream = this.mediaStream;
				this.callUser.get(profileId).offer.CallerVideo = offers.get(0).CallerVideo;
				this.callUser.get(profileId).offer.CalleeVideo = offers.get(0).CalleeVideo;
				// The side that changed the call type makes the new offer, so it becomes initiator
				// for later renegotiation such as switchCamera.
				this.callUser.get(profileId).isInitiator = true;
				this.callUser.get(profileId).pc
						.createOffer(
								this.callUser.get(profileId).sdpObserver,
								getSDPConstraint(callType == 2
										|| callType == 3, true, false));

				final SessionDescription newLocalDescription = new SessionDescription(
						SessionDescription.Type.OFFER,
						this.callUser.get(profileId).pc.getLocalDescription().description);

				// With answer set, the local offer is still created but not sent.
				if (!answer) {
					this.sendOfferSdp(this.callUser.get(profileId).offer,
							newLocalDescription);
				}
			}
		}
	}

	protected void unRegisterUserFromChatServer() {
		chatProxy.invoke("DisconnectClientOnUnload")
				.done(aVoid -> {

				}).onError(error -> {

				});
	}

	public void appendLog(String msg) {
		final String toAppend = getCurrentTime() + " " + msg;
		// Logging is posted to the handler, so lines keep the order in which they were queued.
		handler.post(() -> Log.d("MelrerioChatConection", toAppend));
	}

	protected void endCall() {
		// Sensor listeners and overlay views go first, so the call UI is gone before any server
		// reply.
		this.proximitySensorInteractor.removeAllListeners();

		this.removeAllViewsFromWindowManager();

		String duration = "";
		Log.d("EndCall","EndCall");

		if (!isGroupCall) {
			String profileId = callUserLastProfileId();

			if (callUser != null && callUser.get(profileId).offer != null) {
				// ONE TO ONE

				if (callStartTime > 0) {
					duration = getFormattedCallDuration(callStartTime);
					callStartTime = 0;
					Log.d("resetCall", "endCall 0 *****************************************************************************");
				}
				this.chatProxy.invoke("endCall", callUser.get(profileId).offer.GroupId.toString(), globApp.getLoggedUserId(), duration)
						.done(aVoid -> {
							// The paired device is told that the call ended in both the done and
							// the error path. A TV that is not running the call tells the master,
							// and a phone with an active device call tells the TV.
							if(globApp.getIsTV() && !callOnMyDevice){
								sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
							}
							if(!globApp.getIsTV() && DeviceCallActive){
								sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
							}
							Log.d("EndCall","EndCall - outgoing 1-1 invoke");
							Log.d("resetCall", "endCall 1 *****************************************************************************");
						}).onError(error -> {
						if(globApp.getIsTV() && !callOnMyDevice){
							sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
						}
						if(!globApp.getIsTV() && DeviceCallActive){
							sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
						}
							error.printStackTrace();
						Log.d("resetCall", "endCall 2 *****************************************************************************");
					});
				Log.d("resetCall", "1-1 pc.close");
					// The connection is closed right after the invoke is sent, without waiting for
					// the server.
					if (callUser != null && callUser.get(profileId)!= null && callUser.get(profileId).pc != null){
						callUser.get(profileId).pc.close();
					}
			} else {
				// Call was never successful established
				Log.d("EndCall","EndCall - outgoing 1-1 without invoke");
				Log.d("resetCall", "endCall 3 *****************************************************************************");
			}

			// resetCall runs at once, before the endCall reply arrives.
			this.resetCall(true);
		} else { // GROUP CALL
			if (globApp.getUserLoggedInfo().Id != null) {
				if (callStartTime > 0) {
					duration = getFormattedCallDuration(callStartTime);
					callStartTime = 0;
				}
				// group owner who never joined the call stops the other clients
				if (isGroupOwner && !isInCall) {
					stopOtherClients(callerClients, 2);
				}

				this.chatProxy.invoke("endGroupCallPermanentOrDynamic", currentCallGroupId, globApp.getUserLoggedInfo().Id, globApp.getUserLoggedInfo().GuidId.toString(), isDynamic, isPermanent, duration)
						.done(aVoid -> {
							// The member count goes back to 0 whether the server call succeeds or
							// fails.
							groupCallCountMembers = 0;
							if(globApp.getIsTV() && !callOnMyDevice){
								sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
							}
							if(!globApp.getIsTV() && DeviceCallActive){
								sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
							}
							Log.d("resetCall", "endCall 4 *****************************************************************************");
							Log.d("resetCall", "endCall 4 end *****************************************************************************");
							Log.d("Socket", "run endGroupCall send");
						}).onError(error -> {
							groupCallCountMembers = 0;
							error.printStackTrace();
							Log.d("Socket", "error endGroupCall " + error.getStackTrace());
						if(globApp.getIsTV() && !callOnMyDevice){
							sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_ENDED.name(), globApp.getLoggedUserId(),null);
						}
						if(!globApp.getIsTV() && DeviceCallActive){
							sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_ENDED.name(), DeviceCallActiveDevice,null);
						}

							Log.d("resetCall", "endCall 5 *****************************************************************************");
					});
			} else {// no logged-in user id
				Log.d("resetCall", "endCall 6 *****************************************************************************");
			}

			this.resetCall(true);
		}
	}

	@Override
	public void addPeopleInCall() {
		this.intiAddPeopleScreen();
	}

	@Override
	public void updateVideoRenderer(final MediaStream stream, final int userPosition,
									final boolean repearShowStream) {
		handler.post(() -> {
				// When a TV shows the call, only the chosen member is flagged, and the TV gets the
				// other party's id. If the member's callee is the logged-in user, the caller's id
				// is sent; otherwise the callee's.
				if(!globApp.getIsTV() && DeviceCallActive){
					for (int i = 0; i < userAdapter.getCount(); i++) {
						((MelrerioCallData) userAdapter.getItem(i)).showStream = false;
					}
					((MelrerioCallData) userAdapter.getItem(userPosition)).showStream = true;
					sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_SHOW_ONSCREEN.name(),
							DeviceCallActiveDevice,
							String.valueOf(((MelrerioCallData) userAdapter.getItem(userPosition)).offer.CalleeInt == globApp.getLoggedUserId()
									? ((MelrerioCallData) userAdapter.getItem(userPosition)).offer.CallerInt :
									((MelrerioCallData) userAdapter.getItem(userPosition)).offer.CalleeInt));
				}else if (!repearShowStream) {
					if (outgoingCall != null)
						outgoingCall.findViewById(R.id.glOutgoingView).setVisibility(View.VISIBLE);
					Log.d("renderer", "position is " + userPosition);
					// The one shared videoRenderer is removed from the stream shown before, so
					// that a frame goes to one stream only.
					for (int i = 0; i < userAdapter.getCount(); i++) {
						if (((MelrerioCallData) userAdapter.getItem(i)).showStream) {
							Log.d("renderer", "update renderer");
							Log.d("renderer", "position was " + i);
							((MelrerioCallData) userAdapter.getItem(i)).showStream = false;
							if (((MelrerioCallData) userAdapter.getItem(i)).mediaStream!= null && ((MelrerioCallData) userAdapter.getItem(i)).mediaStream.videoTracks.size() > 0) {
								((MelrerioCallData) userAdapter.getItem(i)).mediaStream.videoTracks.get(0)
										.removeRenderer(videoRenderer);
							}
						}
					}
					// A new renderer bound to remoteRender is attached to the chosen member's
					// first video track, if it has one.
					videoRenderer = new VideoRenderer(remoteRender);

					if (((MelrerioCallData) userAdapter.getItem(userPosition)).mediaStream != null && ((MelrerioCallData) userAdapter.getItem(userPosition)).mediaStream.videoTracks.size() > 0) {
						((MelrerioCallData) userAdapter.getItem(userPosition)).mediaStream.videoTracks.get(0)
								.addRenderer(videoRenderer);
					}
					((MelrerioCallData) userAdapter.getItem(userPosition)).showStream = true;
					userAdapter.notifyDataSetChanged();

					// The chosen remote stream fills the whole surface, 0 to 100 percent on both
					// axes. The local preview goes back to its corner only when no device call is
					// active.
					VideoRendererGui
							.update(remoteRender, 0, 0, 100, 100,
									scalingType, false);
					if(!DeviceCallActive) {
						VideoRendererGui
								.update(localRender, 65, 72, 35, 25,
										RendererCommon.ScalingType.SCALE_ASPECT_FIT,
										true);
					}
				} else {
					Log.d("renderer", "repearShowStream ");
					boolean show = false;
					// Repair mode keeps only the first flagged member and clears every other flag;
					// renderers are left as they are.
					for (int i = 0; i < userAdapter.getCount(); i++) {
						if (((MelrerioCallData) userAdapter.getItem(i)).showStream && !show) {
							show = true;
							((MelrerioCallData) userAdapter.getItem(i)).showStream = true;
							Log.d("renderer", "repearShowStream at postion " + i);
						} else {
							((MelrerioCallData) userAdapter.getItem(i)).showStream = false;
						}
					}
				}
			});
	}
	
	@Override
	public void actionTv(ChatTVCommands commandTv, String model){
		// Without an active device there is nothing to send to, so the command is dropped.
		if(DeviceCallActiveDevice != null) {
			sendCommandToTVDevice(commandTv.name(), DeviceCallActiveDevice, model);
		}
	}
}
