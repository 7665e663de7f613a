// Stand-in for org.webrtc.VideoCapturer (WebRTC library): a video frame source that can be started
// and stopped.
package org.webrtc;

public interface VideoCapturer {

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();
}
