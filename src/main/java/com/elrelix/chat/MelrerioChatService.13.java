package com.elrelix.chat;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elrelix.ChatApplication;
import com.elrelix.chat.adapters.GroupCallAdapter;
import com.elrelix.chat.models.ChatTVCommands;
import com.elrelix.chat.models.ChatUserViewModel;
import com.elrelix.chat.models.VideoCallView;
import com.elrelix.interfaces.VideoRendererHelperListener;
import com.elrelix.models.MelrerioCallData;
import com.elrelix.models.tv_models.CallFromTVParams;
import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.AppRTCAudioManager;
import com.elrelix.webrtc.SocketClientInfo;
import io.socket.client.Socket;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class MelrerioChatService extends Service implements VideoRendererHelperListener {

  protected Handler handler;

  protected RelativeLayout outgoingCall;
  protected GroupCallAdapter userAdapter;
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

  protected boolean isInCall;
  protected int callType;

  protected boolean isGroupCall;
  protected LinkedHashMap<String, MelrerioCallData> callUser;
  private boolean isSecurityCameraCall;
  private boolean isLiveStreamCall;

  /*** sub section call clients ***/
  protected String myClients;
  protected String callerClients;


  /*** socket objects ***/
  protected Socket socket;
  protected SocketClientInfo socketClientInfo;

  /*** peer connection objects ***/
  private AudioSource audioSource;
  protected VideoSource videoSource;
  protected VideoTrack videoTrack;
  protected PeerConnectionFactory factory;
  protected MediaStream mediaStream;
  protected LinkedList<PeerConnection.IceServer> iceServers;
  private VideoCapturer videoCapturer;
  protected boolean useFrontFacingCamera;

  /*** audio objects ***/
  protected AppRTCAudioManager audioManager;

  /*** renderer  objects***/
  protected RendererCommon.ScalingType scalingType;
  protected GLSurfaceView videoView;
  protected VideoRenderer.Callbacks localRender;
  protected VideoRenderer.Callbacks remoteRender;
  protected VideoRenderer localRenderer;

  /*** ringing objects ***/
  protected Vibrator vibrator;
  protected MediaPlayer mediaPlayer;

  protected ChatApplication globApp;
  protected Context context;
  protected AnimationDrawable animDots;


    /**
   * Update VideoView
   */
  protected void updateVideoView() {
    isInCall=true;
    handler.post(new Runnable() {
      public void run() {

        if (outgoingCall!=null) {
          if (callType != 1) {
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
            if (isLiveStreamCall){
                outgoingCall.findViewById(R.id.rlLiveStream).setBackgroundResource(R.color.black_more_transparent);
                outgoingCall.findViewById(R.id.tvconnecting).setVisibility(View.GONE);
            }
            else if (isSecurityCameraCall){
                videoView.setBackgroundColor(getResources().getColor(R.color.transparent));
                outgoingCall.findViewById(R.id.tvconnecting).setVisibility(View.GONE);
            }
            outgoingCall.findViewById(R.id.ivTransferedInfo).setVisibility(View.INVISIBLE);
          }
            if (animDots != null && animDots.isRunning()) {
                animDots.stop();
            }
            outgoingCall.findViewById(R.id.connection_text).setVisibility(View.INVISIBLE);
            outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.INVISIBLE);
            updateClock();
            updateActiveDeviceCallView();
        }
      }
    });

    if (!DeviceCallActive){
        Log.d("Group", "is Group call " + isGroupCall);
        if (!isGroupCall){
            if (callType == 2) {
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, scalingType, false);
                if (isSecurityCameraCall || isLiveStreamCall) {
                    // Security camera and live stream calls shrink the local renderer to 0 by 0,
                    // so only the remote picture shows.
                    VideoRendererGui.update(localRender, 0, 0, 0, 0, scalingType, true);
                } else {
                    // Until ICE connects on the last profile entry, the local preview fills the
                    // whole view; once it connects, the preview shrinks to the corner inset.
                    if (callUser==null || !callUser.get(callUserLastProfileId()).iceConnected) {
                        VideoRendererGui.update(localRender, 0, 0, 100, 100, scalingType, true);
                    } else {
                        // Coordinates are percentages of the GL view: the preview starts at x 65,
                        // y 72 and spans 35 by 25, so it reaches the right edge (65 + 35 = 100)
                        // and stops 3% above the bottom (72 + 25 = 97).
                        VideoRendererGui.update(localRender, 65, 72, 35, 25, RendererCommon.ScalingType.SCALE_ASPECT_FIT, !useFrontFacingCamera);
                    }
                }

            }
            if (callType == 3){
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
                VideoRendererGui.update(localRender, 0, 0, 0, 0,  scalingType, true);
                if (callUser!=null && callUser.get(callUserLastProfileId()).iceConnected){
                    // Any exception from dispose is ignored, so this branch can run again after
                    // the source is already disposed.
                    try{videoSource.dispose();}catch(Exception e){}
                }
            }
        }else{
            if (callType == 2) {
                Log.d("Group", "is Group call " + isGroupCall);
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, scalingType, false);
                VideoRendererGui.update(localRender, 65, 72, 35, 25, RendererCommon.ScalingType.SCALE_ASPECT_FIT, !useFrontFacingCamera);

            }
            if (callType == 3){
                VideoRendererGui.update(remoteRender, 0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
                VideoRendererGui.update(localRender, 0, 0, 0, 0,  scalingType, true);
                if (callUser!=null && callUser.get(callUserLastProfileId()).iceConnected){
                    try{videoSource.dispose();}catch(Exception e){}
                }
            }
        }

    }else{
      // While the call is held on a device, a one-to-one call hides the GL view and leaves the
      // renderer layout as it is.
      if (!isGroupCall) {
        videoView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * general method on stop clients
   */
  protected void stopOtherClients(String otherCallClients, int calleeType) {
    // Passes a null master id, so no client is excluded as master.
    stopOtherClients(otherCallClients,calleeType, null);
  }

  /**
   * The callType parameter hides the field of the same name, so the branch follows the passed
   * value, not the current call. Entries are split on "," without trimming, so "a, b" sends " b".
   * With callType 2, "A1,b2" and master "a1" emit only {"signalId":"b2"}. Any other callType emits
   * nothing.
   */
  protected void stopOtherClients(String otherCallClients, int callType, String MasterDeviceClientId) {
    String[] CallerClients;
    Log.d("Socket", "stopOtherClients " + otherCallClients);
    if (otherCallClients != null) {
      CallerClients = otherCallClients.split(",");
    } else { CallerClients = new String[0]; }
    if ((callType) == 2) {
      for (String client : CallerClients) {
        JSONObject obj = new JSONObject();
        if (MasterDeviceClientId==null || !client.toLowerCase().equals(MasterDeviceClientId.toLowerCase())) {
          try { obj.put("signalId", client.toLowerCase()); } catch (JSONException e) { e.printStackTrace(); }
          socket.emit("stopClients", obj);
        }
      }
      // The stored list is cleared only when it is exactly the string passed in. A null argument
      // clears it only if it is already null.
      if (callerClients != null && callerClients.equals(otherCallClients)) {
        callerClients = null;
      }
    } else if ((callType) == 1){
      for (int i = 0; i < CallerClients.length; i++) {
        CallerClients[i] = CallerClients[i].toLowerCase();
        // Only list entries are lowercased here, so socketClientInfo.signalId matches only if it
        // is already lowercase.
        if (!CallerClients[i].equals(socketClientInfo.signalId) && (MasterDeviceClientId==null || !CallerClients[i].equals(MasterDeviceClientId.toLowerCase()))) {
          JSONObject obj = new JSONObject();
          try { obj.put("signalId", CallerClients[i]); } catch (JSONException e) { e.printStackTrace(); }
          socket.emit("stopClients", obj);
        } }
      if (myClients != null && myClients.equals(otherCallClients))
        myClients = null;
    } }


  /**
   * Method for initialization Peer Connections for Group call
   */
  protected void initPeerConnectionForGroupMember(String profileid) {
    Log.d("initPeerConnection", "PCObserver initPeerConnectionForGroupMember callUser size is " + callUser.size() );

    if (callUser.size() < 5) {
      Log.d("initPeerConnection", "initPeerConnectionForGroupMember group is smaller than 5");
      for (Map.Entry<String, MelrerioCallData> client : callUser.entrySet()) {
        Log.d("initPeerConnection", "initPeerConnectionForGroupMember getKey: " + client.getKey() + " profileid: " + profileid);
        if (client.getValue().pc!=null)
        {
            Log.d("initPeerConnection", "before FOUND: initPeerConnectionForGroupMember pc isn't NULL");
        }
        if (client.getValue().pcObserver!=null)
        {
            Log.d("initPeerConnection", "before FOUND: initPeerConnectionForGroupMember pc isn't NULL");
        }



        if (client.getKey().equals(profileid)) {
            Log.d("initPeerConnection", "FOUND: initPeerConnectionForGroupMember " + client.getKey());

          if (client.getValue() != null) {
              client.getValue().isInitiator =  false;
              Log.d("initPeerConnection", " PCObserver initPeerConnectionForGroupMember CalleeId " + client.getValue().offer.CalleeId + " CallerId " + client.getValue().offer.CallerId);
              client.getValue().pcObserver = new PCObserver(client.getValue().offer);
              Log.d("initPeerConnection","PCObserver initPeerConnectionForGroupMember init pc " + profileid);
              client.getValue().pc = factory.createPeerConnection(iceServers, getPCConstraint(), client.getValue().pcObserver);
              client.getValue().pc.addStream(mediaStream);
          }
          break;
        }
      }
    }
  }


  /**
   * Reuses the existing factory and mediaStream and creates neither. The entry's previous pc and
   * observer are simply replaced.
   */
  protected void initPeerConnectionForResetOne(boolean isInitiator, String clientid) {
      Log.d("initPeerConnection", "initPeerConnectionForResetOne");
    if (callUser!=null){
      callUser.get(clientid).isInitiator =  isInitiator;
    }
    callUser.get(clientid).pcObserver = new PCObserver(callUser.get(clientid).offer);
    callUser.get(clientid).pc = factory.createPeerConnection(iceServers, getPCConstraint(), callUser.get(clientid).pcObserver);
      Log.d("initPeerConnection","1-1 init pc " + clientid);
    callUser.get(clientid).pc.addStream(mediaStream);

  }

  /**
   * Method for initialization Peer Connections
   */
  protected void initPeerConnectionForOne(boolean isInitiator, String clientid) {
      Log.d("initPeerConnection", "initPeerConnectionForOne");
      if (factory == null){
          factory = new PeerConnectionFactory();
      }
      if (callUser!=null){
          callUser.get(clientid).isInitiator =  isInitiator;
      }
      mediaStream = factory.createLocalMediaStream("ARDAMS");
      if(callType == 2 || callType == 3) {
          Log.d("initPeerConnection", "initPeerConnectionForOne -- video stream is attaching");
          mediaStream.addTrack(createVideoTrack(useFrontFacingCamera));
          // For callType 3 the video track is added, and then its source is disposed straight
          // away.
          if (callType == 3){
                videoSource.dispose();
          }
      }
      //audio stream always attaching
      audioSource = factory.createAudioSource(getAudioConstraint());
      mediaStream.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));
      callUser.get(clientid).pcObserver = new PCObserver(callUser.get(clientid).offer);
      callUser.get(clientid).pc = factory.createPeerConnection(iceServers, getPCConstraint(), callUser.get(clientid).pcObserver);
      Log.d("initPeerConnection","1-1 init pc " + clientid);
      callUser.get(clientid).pc.addStream(mediaStream);

      // This runs after the local peer connection exists. The command is sent to
      // DeviceCallActiveDevice before the reset below sets that field to null.
      if(DeviceTransferFromTVDeviceInProgress) {
          appendLog("Sending command to device to end call");
          sendCommandToTVDevice(ChatTVCommands.TVCOMMAND_TRANSFER_ACTIVE_CALL_TO_MASTER.name(), DeviceCallActiveDevice, null);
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
      }

  }

  /**
   * Builds the same local stream as initPeerConnectionForOne but creates no peer connection. Group
   * members attach it later.
   */
  protected void initPeerConnection() {
      Log.d("initPeerConnection", "general - initPeerConnection");
      if (factory == null){
          factory = new PeerConnectionFactory();
      }

      mediaStream = factory.createLocalMediaStream("ARDAMS");
      if(callType == 2 || callType == 3) {
          Log.d("initPeerConnection", "general - video stream is attaching");
          mediaStream.addTrack(createVideoTrack(useFrontFacingCamera));
          if (callType == 3){
                videoSource.dispose();
          }
      }
      audioSource = factory.createAudioSource(getAudioConstraint());
      mediaStream.addTrack(factory.createAudioTrack("ARDAMSa0", audioSource));
      Log.d("Socket", "initPeer finished");
  }

  /**
   * Method for starting ringing
   * @param type - 0 = ringing, 1 = calling, other = busy
   *             1st get audio
   *             2nd start appropriate ringing instance
   */
  protected void startRinging(final int type){
    // stopRinging posts its work first, and the playback below is posted later to the same
    // handler, so the old sound and vibration are stopped before the new ones start.
    stopRinging();
    initAudioManager();
    if (callType == 1 && type ==1) {
      audioManager.setMode(3);
      audioManager.setSpeakerphoneOn(false);
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        int mode = audioManager.getRingerMode();
        //ringing
        if (mode==AudioManager.RINGER_MODE_NORMAL){
          if (type==0) {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_ringing);
            mediaPlayer.start();
            // Pattern {0, 500, 500} with repeat index 0 means no delay, 500 ms on, 500 ms off,
            // looping until vibrator.cancel().
            vibrator.vibrate(new long[]{0, 500, 500}, 0);
          }
          else if (type==1){
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_calling);
            mediaPlayer.start();
          }
          else {
            mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.busy);
            mediaPlayer.start();
          }
        }
        else if (mode == AudioManager.RINGER_MODE_VIBRATE){
          if (type==0){vibrator.vibrate(new long[]{0, 500, 500}, 0);}
          else if (type==1){mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.phone_calling);mediaPlayer.start();}
          else {vibrator.vibrate(new long[]{0, 500, 500}, 0);}
        }
      }
    });
  }




  /**
   * Method for stopping ringing
   */
  protected void stopRinging(){
    handler.post(new Runnable() {
      @Override
      public void run() {

          if (mediaPlayer != null) {
              if (mediaPlayer.isPlaying()) mediaPlayer.stop();
              mediaPlayer = null;
          }
          vibrator.cancel();
      }
    });
  }


  /**
   * Method for starting AudioManager
   */
  protected void initAudioManager(){
    // Any previous manager is closed first, so only one instance stays open.
    resetAudioManager();
    audioManager=AppRTCAudioManager.create(context);
    audioManager.setMode(1);
    audioManager.init();
  }

  protected void resetAudioManager(){
    if (audioManager!=null){
      audioManager.close();
      audioManager=null;
    }
  }


  /**
   * Method for creating VideoCapturer
   *
   * @param useFrontCam true to try front facing cameras first
   * @return VideoCapturer to provide VideoTrack
   */
  protected  VideoCapturer getVideoCapturer(boolean useFrontCam){
    // Front cameras are tried first only when asked for. The fallback loop goes over every camera,
    // front ones included.
    CameraEnumerator enumerator = new Camera1Enumerator(false);
    final String[] deviceNames = enumerator.getDeviceNames();

    // First, try to find front facing camera
    if (useFrontCam) {
      Log.d("MelrerioChatService", "Looking for front facing cameras.");
      for (String deviceName : deviceNames) {
        if (enumerator.isFrontFacing(deviceName)) {
          Log.d("MelrerioChatService", "Creating front facing camera capturer.");
          VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

          if (videoCapturer != null) {
            return videoCapturer;
          }
        }
      }
    }

    // Front facing camera not found or not wanted, take any camera
    Log.d("MelrerioChatService", "Looking for other cameras.");
    for (String deviceName : deviceNames) {
      Log.d("MelrerioChatService", "Creating other camera capturer.");
      VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);

      if (videoCapturer != null) {
        return videoCapturer;
      }
    }

    // This exception passes up through createVideoTrack into both initPeerConnection methods.
    throw new RuntimeException("Failed to open capturer");
  }

  /**
   * Method for creating VideoTrack
   *
   * @return VideoTrack
   */
  protected  VideoTrack createVideoTrack (boolean useFrontCam){
    // Any earlier video source is disposed before the new one is created. localRender must already
    // be set, because the local VideoRenderer wraps it.
    VideoCapturer capturer  = getVideoCapturer(useFrontCam);
    videoCapturer = capturer;
    if (videoSource!=null) {
        try{videoSource.dispose();}catch(Exception e){}videoSource = null;
    }
    videoSource =factory.createVideoSource(capturer);
    // Requests 1280x720 at 30 fps.
    capturer.startCapture(1280, 720, 30);
      String videofacing = "";
      if(useFrontCam){videofacing = "frontFacing";} else {videofacing = "backFacing";}
      // The track id gets a suffix, for example "ARDAMSv0frontFacing".
      videoTrack = factory.createVideoTrack("ARDAMSv0" + videofacing, videoSource);
    localRenderer = new VideoRenderer(localRender);
    videoTrack.addRenderer(localRenderer);
      Log.d("Socket", "videoTrack " +videoTrack.kind());
    return videoTrack;
  }

  /**
   * outgoingCall must be non-null here. The animation drawable is fetched again from the view on
   * each call. Video calls get the darker background.
   */
  public void onMyConnectionDisconnected(final boolean disconnected){
    handler.post(new Runnable() {
      public void run() {
        if (disconnected){

          if (callType==2){
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.black_transparent);
          }else {
            outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
          }
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();

          animDots.start();

        }
        else{
          outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.transparent);
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.GONE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.GONE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          animDots.stop();
        }
      }
    });
  }

  public void onGroupMemberDisconnected(final VideoCallView internalOffer, final boolean disconnected){
    handler.post(new Runnable() {
      public void run() {
        // only the first call entry is checked
        Iterator<Map.Entry<String, MelrerioCallData>> iterator = callUser.entrySet().iterator();
        if (iterator.hasNext()) {
          final Map.Entry<String, MelrerioCallData> client = iterator.next();
          // Entries are matched by CallerInt, while the adapter status is keyed by CalleeInt.
          if (client.getValue().offer.CallerInt == internalOffer.CallerInt) {
            // Posting again puts the status update in a later handler turn than the lookup.
            handler.post(new Runnable() {
              public void run() {
                if (disconnected) {
                  userAdapter.updateStatus(client.getValue().offer.CalleeInt, 3);
                  // On a TV the same change is also forwarded to the master device.
                  if (globApp.getIsTV()) {
                    sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_DISCONNECTED.name(), globApp.getLoggedUserId(), String.valueOf(client.getValue().offer.CalleeInt));
                  }
                } else {
                    userAdapter.updateStatus(client.getValue().offer.CalleeInt, 0);
                  if (globApp.getIsTV()) {
                    sendCommandFromAndroidTvToMaster(ChatTVCommands.TVCOMMAND_GROUPCALL_MEMBER_ACCEPTED.name(), globApp.getLoggedUserId(), String.valueOf(client.getValue()));
                  }
                }
              }
            });
          }
        }
      }
    });
  }

  public void onVideoDisconnected(){
    handler.post(new Runnable() {
      public void run() {
        if (outgoingCall!=null) {
          outgoingCall.findViewById(R.id.rlOutgoingView).setBackgroundResource(R.color.black_transparent);
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          // Starts the dots in a later handler turn than the visibility change above.
          handler.post(new Runnable() {
            public void run() {
              animDots.start();
            }
          });
        }
      }
    });
  }

  public void onAudioDisconnected(){

    handler.post(new Runnable() {
      public void run() {
        if (outgoingCall!=null) {
          outgoingCall.findViewById(R.id.connection_text).setVisibility(View.VISIBLE);
          ((TextView) outgoingCall.findViewById(R.id.connection_text)).setText("Connection lost.\nTrying to reconnect.");
          outgoingCall.findViewById(R.id.connection_dots).setVisibility(View.VISIBLE);
          animDots = (AnimationDrawable) ((ImageView) outgoingCall.findViewById(R.id.connection_dots)).getDrawable();
          handler.post(new Runnable() {
            public void run() {
              animDots.start();
            }
          });
        }
      }
    });
  }

}
