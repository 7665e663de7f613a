package com.elrelix.chat;

import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.elrelix.ChatApplication;
import com.elrelix.chat.models.ChatSubscriptionMethods;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.RecallUser;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.ChatUserTvDevicesModel;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.tv_models.CallFromTVParams;
import com.elrelix.utils.SharedPreferencesUtils;
import com.elrelix.webrtc.SocketClientInfo;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.MediaStream;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;

public class MelrerioChatService extends Service implements VideoRendererHelperListener
{
	// Replaces the stored device with the same id, or appends it
	private void saveHelloDeviceToDatabase(@NonNull ChatUserTvDevicesModel helloDevice)
	{
		// Only the first device with a matching id is replaced; later duplicates stay in the list.
		boolean found = false;
		ChatUserViewModel me = getMe();
		List<ChatUserTvDevicesModel> deviceList = me.ChatTVDeviceList;
		// A missing list is created on the user before saving, so the stored user always has a
		// list after this.
		if (deviceList == null)
		{
			me.ChatTVDeviceList = new ArrayList<>();
			deviceList = me.ChatTVDeviceList;
		}
		for (int i = 0; i < deviceList.size(); i++)
		{
			ChatUserTvDevicesModel deviceInList = deviceList.get(i);
			if (deviceInList.IdDevice == helloDevice.IdDevice)
			{
				deviceList.set(i, helloDevice);
				found = true;
				break;
			}
		}
		if (!found)
		{
			deviceList.add(helloDevice);
		}
		// The change is stored only through setMe, so this call must follow every edit to the
		// list.
		setMe(me);
	}

	private void stopMotionDetection(Integer deviceId)
	{
		sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_SET_MOVEMENT_DETECTION_STATE.name(), deviceId, String.valueOf(false));
	}

	protected void callUserFromTv(String groupId)
	{
	}

	protected void notifyOutgoingCreated(boolean initiator)
	{
	}

	protected void notifyIncomingCreated()
	{
	}

	public void removeSubscriptions()
	{
		// initSubscriptionMethods must have run and chatProxy must be set, or this throws.
		for (String value : subscriptionMethods.values())
		{
			chatProxy.removeSubscription(value);
		}
	}

	// Maps each subscription to the hub method name
	protected void initSubscriptionMethods()
	{
		// The map is built once; later calls keep the existing map.
		if (subscriptionMethods == null)
		{
			subscriptionMethods = new HashMap<>();
			subscriptionMethods.put(ChatSubscriptionMethods.AddGroupMessage, "AddGroupMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.AddMessage, "AddMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.AddUser, "AddUser");
			subscriptionMethods.put(ChatSubscriptionMethods.LogOn, "LogOn");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemoveGroup, "NotifyRemoveGroup");
			subscriptionMethods.put(ChatSubscriptionMethods.OpenGroupChat, "OpenGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.ReplaceMessage, "ReplaceMessage");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyLeaveNew, "NotifyLeaveNew");
			subscriptionMethods.put(ChatSubscriptionMethods.AddPeopleAndOpenGroupChat, "AddPeopleAndOpenGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.UpdateUnreadMessages, "UpdateUnreadMessages");
			subscriptionMethods.put(ChatSubscriptionMethods.IncomingCall, "IncomingCall");
			subscriptionMethods.put(ChatSubscriptionMethods.StoreNotifiedClients, "StoreNotifiedClients");
			subscriptionMethods.put(ChatSubscriptionMethods.StopClients, "StopClients");
			subscriptionMethods.put(ChatSubscriptionMethods.ClearClients, "ClearClients");
			subscriptionMethods.put(ChatSubscriptionMethods.CallDeclined, "CallDeclined");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyAcceptUsers, "NotifyAcceptUsers");
			subscriptionMethods.put(ChatSubscriptionMethods.CallEnded, "CallEnded");
			subscriptionMethods.put(ChatSubscriptionMethods.CallGroupEnded, "CallGroupEnded");
			subscriptionMethods.put(ChatSubscriptionMethods.UserBusy, "UserBusy");
			// These strings must match the hub method names exactly, including the ones that start
			// lower case.
			subscriptionMethods.put(ChatSubscriptionMethods.JoinDenied, "joinDenied");
			subscriptionMethods.put(ChatSubscriptionMethods.StoreNotifiedGroupClients, "StoreNotifiedGroupClients");
			subscriptionMethods.put(ChatSubscriptionMethods.GroupUserBusy, "GroupUserBusy");
			subscriptionMethods.put(ChatSubscriptionMethods.StopGroupClients, "StopGroupClients");
			subscriptionMethods.put(ChatSubscriptionMethods.AddDevice, "AddDevice");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemoveUserFromGroupChat, "NotifyRemoveUserFromGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.OnGroupNameChanged, "OnGroupNameChanged");
			subscriptionMethods.put(ChatSubscriptionMethods.ToggleOtherMember, "ToggleOtherMember");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyToggleAcceptUsers, "notifyToggleAcceptUsers");
			subscriptionMethods.put(ChatSubscriptionMethods.NotifyRemovedFromGroupChat, "notifyRemovedFromGroupChat");
			subscriptionMethods.put(ChatSubscriptionMethods.onGroupPictureChanged, "onGroupPictureChanged");
			subscriptionMethods.put(ChatSubscriptionMethods.RecieveMessageFromOwnerTv, "RecieveMessageFromOwnerTv");
			subscriptionMethods.put(ChatSubscriptionMethods.RecieveMessageFromTv, "RecieveMessageFromTv");
			subscriptionMethods.put(ChatSubscriptionMethods.TransferFailed, "TransferFailed");
		}
	}

	// Sends the socket and SignalR ids of this client to the node server
	protected void nodeStoreClientInfo()
	{
		// getUserLoggedInfo() is read below, so this runs only while logged in.
		if (socket != null && globApp.isLogin())
		{
			// The previous socket id is kept and sent with the new data so the receiver can tell
			// which earlier registration this replaces.
			String oldSocketId = socketClientInfo.socketId;
			socketClientInfo.socketId = socket.id();
			socketClientInfo.signalId = chatconnection.getConnectionId();
			socketClientInfo.profileId = globApp.getUserLoggedInfo().GuidId.toString();
			socketClientInfo.profileIntId = globApp.getUserLoggedInfo().Id;
			socketClientInfo.isTv = globApp.getIsTV();
			// socket.id() is null until the socket has connected, so nothing is sent before both
			// ids exist.
			if (socketClientInfo.socketId != null && socketClientInfo.signalId != null)
			{
				JSONObject data = new JSONObject();
				try
				{
					data.put("profileId", socketClientInfo.profileId);
					data.put("signalId", socketClientInfo.signalId);
					data.put("socketId", socketClientInfo.socketId);
					data.put("profileIdInt", socketClientInfo.profileIntId);
					data.put("isTv", socketClientInfo.isTv);
				}
				catch (JSONException e)
				{
					// On a JSON error the partly filled object is still emitted below.
					e.printStackTrace();
				}
				appendLog("Node on storeClientInfo oldSocketId:" + oldSocketId + " newSocketid:" + socket.id()
						+ " signalRId: " + socketClientInfo.signalId);
				socket.emit("storeClientInfo", data, oldSocketId);
			}
			else
			{
				appendLog("Node on socket not connected");
			}
		}
		else
		{
			appendLog("Node on nodeStoreClientInfo 2");
		}
	}

	protected synchronized void connectToSocketIO()
	{
		// After destruction no new socket is opened; onDestroy runs again instead, so a late call
		// cannot revive a connection.
		if (isDestroyed)
		{
			Log.d("LeakTest", "Socket IO connect ALREADY DESTROYED");
			onDestroy();
		}
		else if (this.socket == null)
		{
			appendLog("Connect to Node 1");
			try
			{
				String socketIoServerEndpoint = SharedPreferencesUtils.getApiEnvironment().getSocketIoServerEndpoint();
				this.socket = IO.socket(socketIoServerEndpoint);
				// Handlers must be attached before connect(), or an early "connect" event and its
				// client-info store can be missed.
				subscribeOnSocketIOMethods();
				this.socket.connect();
				appendLog("Connect to Node");
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
				Log.d("SocketClientException", e.getMessage());
			}
		}
		else
		{
			// The socket already exists, so only the client info is re-sent; a second socket is
			// never created here.
			appendLog("Connect to Node 2");
			appendLog("Node on already connected, just store info");
			nodeStoreClientInfo();
		}
	}

	private void subscribeOnSocketIOMethods()
	{
		socket.on("receiveSignalS", receiveSignalS);
		// Both signal events share one handler, as do connect_error and connect_timeout.
		socket.on("receiveSignalSS", receiveSignalS);
		socket.on("stopClients", stopClients);
		socket.on("userToggled", userToggled);
		socket.on("connect", onConnected);
		socket.on("disconnect", onDisconnect);
		socket.on("reconnect", onReconnect);
		socket.on("error", onError);
		socket.on("connect_error", onConnectError);
		socket.on("connect_timeout", onConnectError);
		socket.on("reconnect_error", onReconnectError);
	}

	private void unsubscribeSocketIOMethods()
	{
		// off() removes by listener instance, so this list must mirror subscribeOnSocketIOMethods
		// exactly.
		socket.off("receiveSignalS", receiveSignalS);
		socket.off("receiveSignalSS", receiveSignalS);
		socket.off("stopClients", stopClients);
		socket.off("userToggled", userToggled);
		socket.off("connect", onConnected);
		socket.off("disconnect", onDisconnect);
		socket.off("reconnect", onReconnect);
		socket.off("error", onError);
		socket.off("connect_error", onConnectError);
		socket.off("connect_timeout", onConnectError);
		socket.off("reconnect_error", onReconnectError);
	}

	protected void resetCall(boolean reason)
	{
		Log.d("resetCall", "*****************************************************************************");
		Log.d("resetCall", "resetCall flagReset is " + flagReset);
		// Call state is reset only while flagReset is set; with reason true it is cleared, so
		// later calls skip this block until it is set again.
		if (flagReset)
		{
			DeviceUser = new ChatUserViewModel();
			DeviceCallActive = false;
			DeviceCallStatus = false;
			DeviceCallActiveDevice = null;
			DeviceCallActionType = null;
			DeviceMuted = false;
			DeviceShowConversation = false;
			DeviceTransferFromTVDeviceInProgress = false;
			DeviceTransferToTVDeviceInProgress = false;
			transferCallParam = new CallFromTVParams();
			transferedCallDuration = 0L;
			callOnMyDevice = false;
			callOnMyDeviceTransfered = false;
			thisClientBrakeOngoingCall = false;
			callTransferRequested = false;
			isInCall = false;
			isInitCall = false;
			videoCounter = 0;
			isSecurityCameraCall = false;
			isUserCallingDeviceDirectly = false;
			isLiveStreamCall = false;
			if (reason)
			{
				flagReset = false;
				Log.d("Socket", "flagReset " + flagReset);
			}
			Log.d("resetCall", "start reset!");
			removeAllViewsFromWindowManager();
		}
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				MelrerioCallData user = entry.getValue();
				if (user != null)
				{
					user.sdpObserver = null;
					user.pcObserver = null;
					if (user.pc != null)
					{
						try
						{
							// The local stream is detached before disposing; errors are ignored so
							// one failing connection does not stop teardown of the others.
							user.pc.removeStream(mediaStream);
							user.pc.dispose();
						}
						catch (Exception e)
						{
						}
						user.pc = null;
					}
				}
			}
			callUser = null;
		}
		stopRinging();
		resetAudioManager();
		if (audioSource != null)
		{
			audioSource.dispose();
			audioSource = null;
		}
		Log.d("MelrerioChatService", "Stopping capture.");
		// The capturer is stopped and disposed before the video source and stream it feeds.
		if (videoCapturer != null)
		{
			try
			{
				// An interrupt here is rethrown unchecked, so the sources below are not disposed
				// on that path.
				videoCapturer.stopCapture();
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
			videoCapturer.dispose();
			videoCapturer = null;
		}
		if (videoSource != null)
		{
			videoSource.dispose();
			videoSource = null;
		}
		if (mediaStream != null)
		{
			mediaStream.dispose();
			mediaStream = null;
		}
		// Peer connections and sources are released even when flagReset skipped the state reset
		// above.
		myClients = null;
		myTvDevices = null;
		Log.d("resetCall", "resetCall check reset 3");
	}

	// Overlay views can only be removed while the overlay permission is granted;
	// a view that is not attached throws IllegalArgumentException
	private void removeAllViewsFromWindowManager()
	{
		if (windowManager != null)
		{
			if (incomingCall != null)
			{
				Log.d("resetCall", "removeView incomingCall!");
				try
				{
					// canDrawOverlays exists only from API 23; below that the overlay is removed
					// without a check.
					if (Build.VERSION.SDK_INT >= 23)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(incomingCall);
						}
					}
					else
					{
						windowManager.removeView(incomingCall);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				// The field is cleared even when removal was skipped or threw, so the view is
				// never retried.
				incomingCall = null;
				incomingCallActive = false;
			}
			if (outgoingCall != null)
			{
				Log.d("resetCall", "removeView outgoingCall!");
				try
				{
					if (Build.VERSION.SDK_INT >= 23)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(outgoingCall);
						}
					}
					else
					{
						windowManager.removeView(outgoingCall);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				outgoingCall = null;
				outgoingParams = null;
			}
			if (outgoingCallMinimized != null)
			{
				Log.d("resetCall", "removeView outgoingCallMinimized!");
				try
				{
					if (Build.VERSION.SDK_INT >= 23)
					{
						if (Settings.canDrawOverlays(context))
						{
							windowManager.removeView(outgoingCallMinimized);
						}
					}
					else
					{
						windowManager.removeView(outgoingCallMinimized);
					}
				}
				catch (IllegalArgumentException e)
				{
				}
				outgoingCallMinimized = null;
				outgoingParamsMinimized = null;
			}
		}
	}

	protected void resetRecall()
	{
		Log.d("resetCall", "*****************************************************************************");
		Log.d("resetCall", "flagReset is " + flagReset);
		// Unlike resetCall this also drops each pending offer, but leaves the capturer, sources
		// and call state alone.
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				MelrerioCallData user = entry.getValue();
				if (user != null)
				{
					user.offer = null;
					user.sdpObserver = null;
					user.pcObserver = null;
					if (user.pc != null)
					{
						try
						{
							user.pc.removeStream(mediaStream);
							user.pc.dispose();
						}
						catch (Exception e)
						{
						}
						user.pc = null;
					}
				}
			}
		}
		Log.d("resetCall", "check reset 1");
		// The first loop already nulled every pc, so this pass mainly clears each peer's remote
		// stream tracks.
		if (callUser != null)
		{
			for (Map.Entry<String, MelrerioCallData> entry : callUser.entrySet())
			{
				// Requires a logged-in user; it is read once per entry.
				Log.d("resetCall", "ibOutgoingDisconnect " + globApp.getUserLoggedInfo().Id);
				if (entry.getValue() != null)
				{
					entry.getValue().sdpObserver = null;
					entry.getValue().pcObserver = null;
					if (entry.getValue().pc != null)
					{
						try
						{
							entry.getValue().pc.removeStream(mediaStream);
							entry.getValue().pc.dispose();
						}
						catch (Exception e)
						{
						}
						entry.getValue().pc = null;
					}
					if (entry.getValue().mediaStream != null)
					{
						entry.getValue().mediaStream.audioTracks.clear();
						entry.getValue().mediaStream.videoTracks.clear();
						entry.getValue().mediaStream = null;
					}
				}
			}
			callUser = null;
		}
	}

	protected void resetTransfer()
	{
		Log.d("resetTransfer", "*****************************************************************************");
		// Peer connections are closed but callUser keeps its entries, unlike resetCall and
		// resetRecall.
		if (callUser != null)
		{
			Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
			while (iterator.hasNext())
			{
				Map.Entry<String, MelrerioCallData> entry = iterator.next();
				if (entry.getValue() != null)
				{
					entry.getValue().sdpObserver = null;
					entry.getValue().pcObserver = null;
					if (entry.getValue().pc != null)
					{
						try
						{
							entry.getValue().pc.removeStream(mediaStream);
							entry.getValue().pc.dispose();
						}
						catch (Exception e)
						{
						}
						entry.getValue().pc = null;
					}
				}
			}
		}
		// The local stream and video source are released, while audioSource and videoCapturer stay
		// for reuse.
		if (mediaStream != null)
		{
			Log.d("resetTransfer", "mediaStream dispose");
			try
			{
				mediaStream.dispose();
			}
			catch (Exception e)
			{
				Log.e("resetTransfer", e.getLocalizedMessage());
			}
			mediaStream = null;
		}
		Log.d("resetTransfer", "check reset 2");
		if (videoSource != null)
		{
			Log.d("resetCall", "dispose");
			try
			{
				videoSource.dispose();
			}
			catch (Exception e)
			{
			}
			videoSource = null;
		}
		Log.d("resetTransfer", "check reset 3");
		resetAudioManager();
	}

	protected void createOffer(boolean isGroupCall, String clientId, Boolean isIceRestart)
	{
		boolean hasVideo;
		if (!isGroupCall) // One to one call
		{
			Log.d("Socket", "before createOffer one to one ");

			if (callUser != null && callUser.get(clientId).pc != null)
			{

				// isIceRestart is unboxed here, so it must not be null; on an ICE restart the
				// existing initiator role is kept.
				if (!isIceRestart)
				{
					callUser.get(clientId).isInitiator = true;
				}

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					Log.d("Socket", "Create SDP Observer");
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				// Only callType 2 and 3 ask for video in the SDP constraints.
				hasVideo = (callType == 2 || callType == 3);
				callUser.get(clientId).pc.createOffer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isIceRestart));
			}
		}
		else
		// Group Call
		{
			if (callUser != null && callUser.get(clientId) != null && callUser.get(clientId).pc != null)
			{
				if (!isIceRestart)
				{
					callUser.get(clientId).isInitiator = true;
				}

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					Log.d("Socket", "Create SDP Observer");
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				hasVideo = callType == 2 || callType == 3;
				callUser.get(clientId).pc.createOffer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isIceRestart));
			}
		}
	}

	public void createAnswer(boolean isGroupCall, String clientId)
	{
		boolean hasVideo;
		if (!isGroupCall)
		{
			if (callUser != null && callUser.get(clientId).pc != null)
			{
				callUser.get(clientId).isInitiator = false;

				// In a one-to-one call the observer is always replaced, while the group path keeps
				// an existing one.
				callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);

				hasVideo = (callType == 2 || callType == 3);

				// The third constraint flag is isInCall here, not an ICE restart flag as in
				// createOffer.
				callUser.get(clientId).pc.createAnswer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isInCall));
			}
		}
		else
		// Group Call
		{
			if (callUser != null && callUser.get(clientId) != null && callUser.get(clientId).pc != null)
			{
				callUser.get(clientId).isInitiator = false;

				// SDP Observer
				if (callUser.get(clientId).sdpObserver == null)
				{
					callUser.get(clientId).sdpObserver = new SDPObserver(callUser.get(clientId).offer, callUser.get(clientId).pc);
				}

				hasVideo = callType == 2 || callType == 3;
				callUser.get(clientId).pc.createAnswer(callUser.get(clientId).sdpObserver, getSDPConstraint(hasVideo, true, isInCall));
			}
		}
	}

	protected Context context;
	public Emitter.Listener stopClients;
	public Emitter.Listener userToggled;
	public Emitter.Listener receiveSignalS;
	public Emitter.Listener onError;
	public Emitter.Listener onConnectError;
	public Emitter.Listener onReconnectError;
	public Emitter.Listener onConnected;
	public Emitter.Listener onDisconnect;
	public Emitter.Listener onReconnect;
	protected Socket socket;
	protected String myClients;
	protected List<ChatUserTvDevicesModel> myTvDevices;
	protected SocketClientInfo socketClientInfo;
	protected RelativeLayout incomingCall;
	protected RelativeLayout outgoingCall;
	protected RelativeLayout outgoingCallMinimized;
	protected boolean incomingCallActive;
	/**
	 * Set once the service is destroyed; connectToSocketIO checks it before opening a socket.
	 */
	private boolean isDestroyed;
	protected RecallUser recallUser;
	protected MediaStream mediaStream;
	protected int videoCounter;
	/**
	 * Gates the state reset in resetCall.
	 */
	protected boolean flagReset;
	protected boolean isInCall;
	protected boolean isInitCall;
	protected HubProxy chatProxy;
	protected HubConnection chatconnection;
	protected WindowManager.LayoutParams outgoingParams;
	protected WindowManager.LayoutParams outgoingParamsMinimized;
	protected WindowManager windowManager;
	protected HashMap<ChatSubscriptionMethods, String> subscriptionMethods;
	protected ChatApplication globApp;
	protected ChatUserViewModel DeviceUser;
	protected boolean DeviceCallActive;
	protected boolean DeviceCallStatus;
	protected Integer DeviceCallActiveDevice;
	protected Integer DeviceCallActionType;
	protected boolean DeviceMuted;
	protected boolean DeviceShowConversation;
	protected boolean DeviceTransferFromTVDeviceInProgress;
	protected boolean DeviceTransferToTVDeviceInProgress;
	protected CallFromTVParams transferCallParam;
	protected long transferedCallDuration;
	protected boolean callOnMyDevice;
	protected boolean callOnMyDeviceTransfered;
	protected boolean thisClientBrakeOngoingCall;
	protected boolean callTransferRequested;
	protected Handler handler;
	protected int callType;
	/**
	 * Peer data keyed by client id, kept in insertion order.
	 */
	protected LinkedHashMap<String, MelrerioCallData> callUser;
	private AudioSource audioSource;
	protected VideoSource videoSource;
	private VideoCapturer videoCapturer;
	private boolean isSecurityCameraCall;
	private boolean isUserCallingDeviceDirectly;
	private boolean isLiveStreamCall;
}
