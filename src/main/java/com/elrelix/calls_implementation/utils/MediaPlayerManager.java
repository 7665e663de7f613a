/*
 * Both startRinging and stopRinging post their work to the main looper, which runs posts in order.
 * The stop that startRinging posts first therefore releases the old player and cancels vibration
 * before the new tone starts. The routing and toggle methods use audioManager without a null
 * check, so they must be called before destroy.
 */
package com.elrelix.calls_implementation.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.elrelix.solaboratechat.R;
import com.elrelix.webrtc.AppRTCAudioManager;

import java.io.IOException;

/**
 * Plays call tones and vibration according to the ringer mode, and forwards audio routing calls to
 * AppRTCAudioManager.
 */
public class MediaPlayerManager {
    /**
     * Created lazily by startPlaying and released and nulled by stopRinging. Both run only inside
     * runnables posted to the main thread.
     */
    private MediaPlayer mediaPlayer;
    private AppRTCAudioManager audioManager = null;
    private Vibrator vibrator;
    private Context context;

    public MediaPlayerManager(Context context) {
        audioManager = AppRTCAudioManager.create(context);
        audioManager.init();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.context = context;
    }

    public void startRinging(RingingTypes ringingType) {
        // The stop is posted ahead of the ringing block, so mediaPlayer is normally null by the
        // time startPlaying runs.
        stopRinging();

        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted block may run after destroy has nulled audioManager, in which case it
            // does nothing.
            if (audioManager == null) return;
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                if(ringingType == RingingTypes.Incoming) {
                    startPlaying(R.raw.phone_ringing);
                    // Pattern {0,500,500} with repeat index 0 means no delay, vibrate 500 ms,
                    // pause 500 ms, repeating from the start until stopRinging cancels it.
                    vibrator.vibrate(new long[]{0,500,500}, 0);
                } else if (ringingType == RingingTypes.Outgoing) {
                    startPlaying(R.raw.phone_calling);
                } else {
                    startPlaying(R.raw.busy);
                }
            } else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                if(ringingType == RingingTypes.Incoming) {
                    vibrator.vibrate(new long[]{0,500,500}, 0);
                } else if (ringingType == RingingTypes.Outgoing) {
                    startPlaying(R.raw.phone_calling);
                } else {
                    vibrator.vibrate(new long[]{0, 500, 500}, 0);
                }
            }
        });
    }

    /**
     * Reuses an existing player by giving it a new data source. Otherwise MediaPlayer.create loads
     * the raw resource. Either way the tone loops until stopRinging.
     */
    private void startPlaying(int rawId) {
        try {
            if (mediaPlayer != null) {
                AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                // With no descriptor for the resource, the method returns without playing
                // anything.
                if (afd == null) return;
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                mediaPlayer = MediaPlayer.create(context, rawId);
            }
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setAudioManagerMode(int mode) {
        audioManager.setMode(mode);
    }

    public void setAudioDevice(AppRTCAudioManager.AudioDevice audioDevice) {
        this.audioManager.setAudioDevice(audioDevice);
    }

    public boolean hasWiredHeadSet() {
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Reads the current mute state and sets its opposite. toggleSpeaker below flips the
     * speakerphone the same way.
     */
    public void toggleMic() {
        this.audioManager.setMicrophoneMute(!this.audioManager.isMicrophoneMute());
    }

    public void toggleSpeaker() {
        this.audioManager.setSpeakerphoneOn(!this.audioManager.isSpeakerphoneOn());
    }

    public void stopRinging() {
        // Runs on the main thread, the same thread where startPlaying creates the player.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Vibration is cancelled even when no player exists, because Incoming in vibrate mode
            // vibrates without a player.
            vibrator.cancel();
        });
    }

    /**
     * The stop is only posted, while audioManager is closed right away. This is fine because the
     * posted stop does not touch audioManager.
     */
    public void destroy() {
        stopRinging();
        if (audioManager != null) {
            this.audioManager.close();
            this.audioManager = null;
        }
    }

    public enum RingingTypes {
        Incoming,
        Outgoing,
        Busy
    }
}
