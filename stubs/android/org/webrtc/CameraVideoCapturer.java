// Stand-in for org.webrtc.CameraVideoCapturer (WebRTC library): a capturer on a device camera that
// can switch to the next camera.
package org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    /** Camera events; passed when a capturer is created (the callers pass none). */
    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);
}
