/*
 * Lists the call media types with their backend integer codes, converts between code and enum, and
 * switches between audio and video.
 */
package com.elrelix.calls_implementation.models;

public enum CallType {
    Audio(1), Video(2), ScreenShare(3), SecurityCam(4), LivebroadcastPreview(5);

    private int typeInBackend;

    CallType(int typeInBackend) {
        this.typeInBackend = typeInBackend;
    }

    public int canonicalForm() {
        return typeInBackend;
    }

    /**
     * @return default value {@link CallType#Audio}
     */
    public static CallType fromCanonicalForm(int callType) {
        // Scans the constants in declared order; 3 yields ScreenShare, while 0 or 6 match none and
        // fall through to the default.
        for (CallType type : values()) {
            if (type.canonicalForm() == callType)
                return type;
        }

        return Audio;
    }
    /**
     * toggles audio <-> video; any other type switches to video
     */
    public CallType toggle() {
        switch (this) {
            case Audio:
                return Video;
            case Video:
                return Audio;
            default:
                return Video;
        }
    }
}
