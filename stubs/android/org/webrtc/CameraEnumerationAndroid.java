// Stand-in for org.webrtc.CameraEnumerationAndroid (WebRTC library): holds CaptureFormat, one
// frame size a camera can capture.
package org.webrtc;

public class CameraEnumerationAndroid {

    public static class CaptureFormat {
        public final int width;
        public final int height;

        public CaptureFormat(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    private CameraEnumerationAndroid() {
    }
}
