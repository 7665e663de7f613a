/*
 * Wraps the system AudioManager for a call. init records the current mode, speakerphone,
 * microphone mute and wired headset states once. close writes them back and allows a later init to
 * record them again. The setters call AudioManager only when the requested state differs from the
 * current one. A separate pair, saveSpeakers and resetSpeakers, records and restores speaker and
 * headset routing independently of the init snapshot.
 */
package com.elrelix.webrtc;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";

    /**
     * Audio output for a call: the loudspeaker or the earpiece.
     */
    public enum AudioDevice {
        SPEAKER_PHONE,
        EARPIECE
    }

    private AudioManager audioManager;

    /**
     * Pairs init with close. A second init before close keeps the first snapshot, and close
     * without init does nothing.
     */
    private boolean initialized = false;

    /**
     * Stays MODE_INVALID until init records the real mode.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;

    private boolean savedIsSpeakerPhoneOn = false;

    private boolean savedIsMicrophoneMute = false;

    private boolean savedIsWiredHeadsetOn = false;

    /**
     * Written only by saveSpeakers. Until then it holds false.
     */
    private boolean muteInstanceIsSpeakerPhoneOn = false;

    private boolean muteInstanceIsWiredHeadsetOn = false;

    /**
     * Only stored and returned by isSpeakersMute. It does not change any AudioManager state.
     */
    private boolean speakersMute = false;

    private AppRTCAudioManager(Context context) {
        Log.d(TAG, "AppRTCAudioManager");
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void init() {
        Log.d(TAG, "init");
        if (initialized) {
            return;
        }
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        savedIsMicrophoneMute = audioManager.isMicrophoneMute();
        savedIsWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        initialized = true;
    }

    public void setWiredHeadsetOn(boolean on) {
        boolean wiredHeadSetOn = audioManager.isWiredHeadsetOn();
        if (wiredHeadSetOn != on) {
            audioManager.setWiredHeadsetOn(on);
        }
    }

    public boolean isWiredHeadsetOn() {
        return audioManager.isWiredHeadsetOn();
    }

    public void setMode(int mode) {
        audioManager.setMode(mode);
    }

    public void close() {
        Log.d(TAG, "close");
        if (!initialized) {
            return;
        }
        // Routing and mute are restored first, then the mode last. The same guarded setters are
        // used, so states that are already correct are left alone.
        setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        setMicrophoneMute(savedIsMicrophoneMute);
        setWiredHeadsetOn(savedIsWiredHeadsetOn);
        audioManager.setMode(savedAudioMode);
        initialized = false;
    }

    public void setSpeakerphoneOn(boolean on) {
        boolean SpearkerPhoneOn = audioManager.isSpeakerphoneOn();
        if (SpearkerPhoneOn != on) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    public boolean isSpeakerphoneOn() {
        return audioManager.isSpeakerphoneOn();
    }

    public void setAudioDevice(AudioDevice device) {
        // Any value other than SPEAKER_PHONE, which here means EARPIECE, turns the speakerphone
        // off.
        setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
    }

    public boolean isMicrophoneMute() {
        return audioManager.isMicrophoneMute();
    }

    public void setMicrophoneMute(boolean on) {
        boolean MicrophoneMute = audioManager.isMicrophoneMute();
        if (MicrophoneMute != on) {
            audioManager.setMicrophoneMute(on);
        }
    }

    /**
     * Returns true only when neither a wired headset nor the speakerphone reports on. For example,
     * headset on with speaker off gives false. This reads live state, unlike isSpeakersMute, which
     * returns the stored flag.
     */
    public boolean isSeakersMute() {
        boolean mute = true;
        if (audioManager.isWiredHeadsetOn()) {
            mute = false;
        }
        if (audioManager.isSpeakerphoneOn()) {
            mute = false;
        }
        return mute;
    }

    public void resetSpeakers() {
        // Writes both values without comparing. Before any saveSpeakers call, both saved values
        // are false, so this turns the headset and speakerphone off.
        audioManager.setWiredHeadsetOn(muteInstanceIsWiredHeadsetOn);
        audioManager.setSpeakerphoneOn(muteInstanceIsSpeakerPhoneOn);
    }

    public void saveSpeakers() {
        muteInstanceIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        muteInstanceIsWiredHeadsetOn = audioManager.isWiredHeadsetOn();
    }

    public void setSpeakersMute(boolean mute) { speakersMute = mute; }

    public int getRingerMode() { return audioManager.getRingerMode(); }

    public AudioManager getAudioManager() { return audioManager; }

    public boolean isSpeakersMute() { return speakersMute; }
}
