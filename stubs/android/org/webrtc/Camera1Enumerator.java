// Stand-in for org.webrtc.Camera1Enumerator (WebRTC library): enumerates the cameras of the
// platform's android.hardware.Camera API. Device names read "Camera <index>, Facing <front|back>,
// Orientation <degrees>".
package org.webrtc;

import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class Camera1Enumerator implements CameraEnumerator {

    private static final String TAG = "Camera1Enumerator";

    /** captureToTexture picks where frames go; this stand-in delivers no frames, so it changes nothing. */
    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            names[i] = "Camera " + i + ", Facing "
                    + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back")
                    + ", Orientation " + info.orientation;
        }
        return names;
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index(deviceName), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Opens the camera briefly to read its preview sizes; an empty list if it cannot be opened. */
    @Override
    public List<CameraEnumerationAndroid.CaptureFormat> getSupportedFormats(String deviceName) {
        List<CameraEnumerationAndroid.CaptureFormat> formats = new ArrayList<CameraEnumerationAndroid.CaptureFormat>();
        Camera camera = null;
        try {
            camera = Camera.open(index(deviceName));
            for (Camera.Size size : camera.getParameters().getSupportedPreviewSizes()) {
                formats.add(new CameraEnumerationAndroid.CaptureFormat(size.width, size.height));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not read the formats of " + deviceName, e);
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return formats;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new Camera1Capturer(index(deviceName));
    }

    static int index(String deviceName) {
        int end = deviceName.indexOf(',');
        return Integer.parseInt(deviceName.substring("Camera ".length(), end < 0 ? deviceName.length() : end).trim());
    }
}
