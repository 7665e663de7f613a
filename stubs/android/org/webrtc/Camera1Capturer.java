// Stand-in for the camera capturer of the WebRTC library (org.webrtc, Camera1 API): opens the
// platform camera and runs its preview while capturing; switchCamera moves to the next camera.
// Frames are not handed on (this engine carries no media).
package org.webrtc;

import android.hardware.Camera;
import android.util.Log;

@SuppressWarnings("deprecation")
class Camera1Capturer implements CameraVideoCapturer {

    private static final String TAG = "Camera1Capturer";

    private int cameraIndex;
    private Camera camera;
    private int width;
    private int height;
    private int framerate;
    private boolean capturing;

    Camera1Capturer(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    /**
     * Opens the camera and starts its preview on the calling thread but passes no frames on,
     * unlike WebRTC's capturer, which opens the camera on its own camera thread and delivers each
     * frame to its observer.
     */
    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        capturing = true;
        openCamera();
    }

    @Override
    public synchronized void stopCapture() throws InterruptedException {
        capturing = false;
        closeCamera();
    }

    @Override
    public synchronized void dispose() {
        capturing = false;
        closeCamera();
    }

    @Override
    public void switchCamera(final CameraSwitchHandler switchEventsHandler) {
        EngineThread.post(() -> {
            int count = Camera.getNumberOfCameras();
            if (count < 2) {
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError("No camera to switch to.");
                }
                return;
            }
            boolean front;
            synchronized (this) {
                closeCamera();
                cameraIndex = (cameraIndex + 1) % count;
                if (capturing) {
                    openCamera();
                }
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraIndex, info);
                front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchDone(front);
            }
        });
    }

    private void openCamera() {
        closeCamera();
        try {
            camera = Camera.open(cameraIndex);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            // Picks the preview size closest in pixel area to width x height, where WebRTC picks
            // the size with the smallest summed width and height difference.
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(size.width * size.height - width * height)
                        < Math.abs(best.width * best.height - width * height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            parameters.setPreviewFrameRate(framerate);
            camera.setParameters(parameters);
            camera.startPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not start camera " + cameraIndex, e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public String toString() {
        return "Camera1Capturer{camera " + cameraIndex + ", " + width + "x" + height + "@" + framerate
                + (capturing ? ", capturing" : "") + "}";
    }
}
