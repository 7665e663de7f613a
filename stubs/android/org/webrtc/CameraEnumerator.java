// Stand-in for org.webrtc.CameraEnumerator (WebRTC library): lists the device cameras and makes
// capturers for them.
package org.webrtc;

import java.util.List;

public interface CameraEnumerator {

    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
