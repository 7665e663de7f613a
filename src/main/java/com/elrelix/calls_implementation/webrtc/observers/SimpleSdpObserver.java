/*
 * Base SdpObserver whose callbacks only log under the WebRtc_calls tag. Being abstract, it must be
 * subclassed, and subclasses override just the steps they act on.
 */
package com.elrelix.calls_implementation.webrtc.observers;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * SdpObserver that only logs; callers override the callbacks they need.
 */
public abstract class SimpleSdpObserver implements SdpObserver {

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        Log.d("WebRtc_calls", "SDP created: " + sessionDescription.type);
    }

    @Override
    public void onSetSuccess() {
        Log.d("WebRtc_calls", "SDP set");
    }

    @Override
    public void onCreateFailure(String error) {
        // Failures are logged at error level but are not reported anywhere else unless a subclass
        // overrides them.
        Log.e("WebRtc_calls", "SDP create failure: " + error);
    }

    @Override
    public void onSetFailure(String error) {
        Log.e("WebRtc_calls", "SDP set failure: " + error);
    }
}
