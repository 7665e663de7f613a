/*
 * Creates and caches one local WebRTC media stream, adding tracks based on call type. It holds the
 * audio source, video source and camera capturer so dispose can release them.
 * getOrCreateLocalMediaStream returns the cached stream, or builds one and posts
 * OnLocalStreamChangeEvent on EventBus. A camera failure is posted as UnableToUseCameraEvent and
 * leaves the stream audio-only. After dispose, the next getOrCreate call builds a fresh stream.
 */
package com.elrelix.calls_implementation.webrtc.interactors;

import android.support.annotation.Nullable;
import android.util.Log;

import com.elrelix.calls_implementation.events.UnableToUseCameraEvent;
import com.elrelix.calls_implementation.models.CallType;
import com.elrelix.calls_implementation.models.OnLocalStreamChangeEvent;
import com.elrelix.calls_implementation.webrtc.WebRtcMediaConstraints;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class LocalMediaStreamWrapper {

    private final PeerConnectionFactory factory;

    private AudioSource audioSource;
    private VideoSource videoSource;
    private CameraVideoCapturer videoCapturer;

    private MediaStream localMediaStream;

    LocalMediaStreamWrapper(PeerConnectionFactory factory) {
        this.factory = factory;
    }

    MediaStream getOrCreateLocalMediaStream(CallType callType){
        Log.d("WebRtc_calls", "getOrCreateLocalMediaStream, callType: " + callType);
        // callType is ignored once a stream exists, so a later request with a different type gets
        // the first stream unchanged.
        if (localMediaStream != null){
            Log.d("WebRtc_calls", "Media stream is already created, return existing one");
            return localMediaStream;
        } else {
            localMediaStream = createLocalMediaStream(callType);
            // The change event is posted only when a stream is created, not when the cached one is
            // returned.
            EventBus.getDefault().post(new OnLocalStreamChangeEvent(localMediaStream));
            return localMediaStream;
        }
    }

    @Nullable
    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    /**
     * Each resource is nulled after disposal, so a repeated dispose skips anything already
     * released.
     */
    void dispose(){
        Log.d("WebRtc_calls", "dispose in media stream");
        if (audioSource != null){
            audioSource.dispose();
            audioSource = null;
        }

        Log.d("WebRtc_calls", "Stopping capture.");
        if (videoCapturer != null) {
            try {
                // An InterruptedException from stopCapture is rethrown unchecked, which exits
                // before the capturer, video source and stream are disposed.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            videoCapturer.dispose();
            videoCapturer = null;
        }
        Log.d("WebRtc_calls", "Closing video source.");
        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
        }

        if (localMediaStream != null) {
            localMediaStream.dispose();
            localMediaStream = null;
        }
    }

    private MediaStream createLocalMediaStream(CallType callType) {
        Log.d("WebRtc_calls", "createLocalMediaStream, callType"+ callType);

        MediaStream localMediaStream = factory.createLocalMediaStream(UUID.randomUUID().toString());
        // Video gets audio and video tracks, SecurityCam gets a disabled audio track, and Audio
        // and ScreenShare get audio only; with no default branch, any unlisted value yields a
        // stream with no tracks.
        switch (callType){
            case Video:
                addAudioTrackToStream(localMediaStream);
                addVideoTrackToStream(localMediaStream);
                break;
            case SecurityCam:
                AudioTrack audioTrack = addAudioTrackToStream(localMediaStream);
                // The track stays in the stream but disabled, so no microphone audio flows on it.
                audioTrack.setEnabled(false);
                break;
            case Audio:
                addAudioTrackToStream(localMediaStream);
                break;
            case ScreenShare:
                addAudioTrackToStream(localMediaStream);
        }
        return localMediaStream;
    }

    private void addVideoTrackToStream(MediaStream localMediaStream) {
        try {
            VideoTrack videoTrack = createVideoTrack();
            localMediaStream.addTrack(videoTrack);
        } catch (Exception e) {
            EventBus.getDefault().post(new UnableToUseCameraEvent(e));
        }
    }

    private AudioTrack addAudioTrackToStream(MediaStream localMediaStream) {
        AudioTrack audioTrack = createAudioTrack();
        localMediaStream.addTrack(audioTrack);
        return audioTrack;
    }

    private AudioTrack createAudioTrack() {
        Log.d("WebRtc_calls", "createAudioTrack");
        AudioSource audioSource = createLocalAudioSource();
        // Only the most recently created audio source is kept for dispose.
        this.audioSource = audioSource;
        return factory.createAudioTrack(UUID.randomUUID().toString(), audioSource);
    }

    private AudioSource createLocalAudioSource() {
        Log.d("WebRtc_calls", "createLocalAudioSource");
        return factory.createAudioSource(WebRtcMediaConstraints.getAudioConstraint());
    }

    private VideoTrack createVideoTrack() {
        Log.d("WebRtc_calls", "createVideoTrack");
        VideoSource videoSource = createLocalVideoSource();
        return factory.createVideoTrack(UUID.randomUUID().toString(), videoSource);
    }

    private VideoSource createLocalVideoSource() {
        Log.d("WebRtc_calls", "createLocalVideoSource");
        // A previous video source is disposed before a new capturer and source replace it.
        if (this.videoSource != null) {
            this.videoSource.dispose();
        }
        CameraVideoCapturer capturer = getVideoCapturer();
        videoCapturer = capturer;
        VideoSource videoSource = factory.createVideoSource(capturer);
        // Capture is requested at 1280x720 and 30 frames per second; the capturer is stored before
        // this so dispose can stop it.
        capturer.startCapture(1280, 720, 30);
        this.videoSource = videoSource;
        return videoSource;
    }

    /**
     * Makes two passes: front-facing devices first, then all others. For example, on a device with
     * only a back camera the first pass finds nothing and the second returns it. It throws when
     * every createCapturer call returns null or no devices exist.
     */
    private CameraVideoCapturer getVideoCapturer() {
        Log.d("WebRtc_calls", "getVideoCapturer");
        // Uses the Camera1 API with capture to texture disabled.
        CameraEnumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        //Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        throw new RuntimeException("Could not start camera. It might be in use by another process.");
    }

    /**
     * Acts only when the stream holds a video track, which is the only case where videoCapturer
     * was set; passing null means no switch-result callback.
     */
    public void switchCamera() {
        if (localMediaStream.videoTracks.size() > 0)
            videoCapturer.switchCamera(null);
    }

}
