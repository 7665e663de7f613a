/*
 * Holds two permission name strings as constants in a nested permission class.
 */
package com.melrerio.mobile;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melrerio.mobile.permission.C2D_MESSAGE";
        public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
    }
}
