/*
 * Converts between epoch milliseconds and 100-nanosecond ticks using Helper's constants; for whole
 * milliseconds the two conversions undo each other.
 */
package com.elrelix.utils;

public class MelrerioTimeUtils {
    public static final long _24_HOURS_IN_MILLIS = 1000 * 60 * 60 * 24;

    /**
     * @return current DateTime in Ticks
     */
    public static long getTicks() {
        return convertUnixToTicks(System.currentTimeMillis());
    }

    public static long convertTicksToUnix(long ticks) {
        // Integer division drops sub-millisecond ticks, so ticks + 9999 converts to the same
        // millisecond as ticks.
        return ((ticks - Helper.TICKS_AT_EPOCH) / Helper.TICKS_PER_MILLISECOND);
    }

    public static long convertUnixToTicks(long unix) {
        return (unix * Helper.TICKS_PER_MILLISECOND) + Helper.TICKS_AT_EPOCH;
    }
}
