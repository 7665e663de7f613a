/*
 * Holds per-user call flags, starting with status 1, listed, and not muted.
 */
package com.elrelix.models;

public class DeviceCallControlData {
    public int userId;
    public int status = 1;
    public boolean showItemInList = true;
    public boolean muteVideoInitiator;
    public boolean muteAudioInitiator;
}
