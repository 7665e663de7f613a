// Stand-in for org.webrtc.StatsObserver (WebRTC library): receives statistics reports.
package org.webrtc;

public interface StatsObserver {

    void onComplete(StatsReport[] reports);
}
