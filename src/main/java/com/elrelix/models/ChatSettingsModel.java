/*
 * Holds one chat contact display mode. The static constants name a PREFSKEY and two modes whose
 * values 0 and 1 index the SHOWCONTACTS labels.
 */
package com.elrelix.models;

public class ChatSettingsModel {
    public static final transient String PREFSKEY = "ChatSettingsModel";
    public static final transient int SHOWALLCONTACTS = 0;
    public static final transient int SHOWONLINEONLY = 1;
    public static final transient String[] SHOWCONTACTS = new String[]{
            "Show All Contacts",
            "Show Only Online"
    };

    public int showMode;
}
