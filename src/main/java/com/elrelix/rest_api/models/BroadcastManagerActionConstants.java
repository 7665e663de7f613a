/*
 * Holds action strings for broadcasts. As compile-time constants they are inlined into callers, so
 * callers must be rebuilt after a value changes.
 */
package com.elrelix.rest_api.models;

public class BroadcastManagerActionConstants {
    public static final String STOP_MOTION_DETECTION_ACTION = "stop_motion_detection_action";
    public static final String MOTION_DETECTION_STARTED = "motion_detection_started";
}
