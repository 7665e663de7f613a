/*
 * Receives live stream start and end, motion detection state and TV device status, keyed by user
 * id.
 */
package com.elrelix.interfaces;

import com.elrelix.models.ChatUserTvDevicesModel;

public interface LiveBInterface {
    void liveStreamStarted(int originUserId);

    void liveStreamEnded(int originUserId);

    void updateMotionDetectionState(int originUserId, boolean motionDetectionStatus);

    void changeTvDeviceStatus(ChatUserTvDevicesModel d);
}
