/*
 * Plays a short audio cue: a fixed start tone followed by a tone at the requested frequency.
 * playSound builds both tones as 16-bit mono PCM on a new thread, joins them, and posts the buffer
 * back through a Handler. playBytes then raises the music stream to full volume and plays the
 * buffer through a static AudioTrack. That AudioTrack releases itself when playback reaches the
 * last frame.
 */
package com.melrerio.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.elrelix.models.FrequencyModel;

public class SoundGenerator {

    //sampling rate
    private static final int sampleRate = 44100;
    //context
    private final Context context;


    public SoundGenerator(Context context) {
        this.context = context;
    }

    public void playSound(final FrequencyModel frequencyToPlay) {
        // Created on the calling thread, so playSound must be called from a thread with a Looper;
        // playback then runs on that thread.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            public void run() {

                final byte[] FREQ_START_BYTES = genTone(FrequencyModel.START.getFrequency());
                final byte[] REQUIRED_FREQ_BYTES = genTone(frequencyToPlay.getFrequency());
                // The start tone always comes first, giving 0.4 s of sound in total.
                final byte[] bytesToPlay = mergeArrays(FREQ_START_BYTES, REQUIRED_FREQ_BYTES);
                handler.post(new Runnable() {
                    public void run() {
                        playBytes(bytesToPlay);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Joins the arrays end to end in argument order; the result's length is the sum of their
     * lengths.
     */
    private byte[] mergeArrays(byte[]... generatedSnds) {
        int length = 0;

        for (byte[] generatedSnd : generatedSnds) {
            length += generatedSnd.length;
        }

        final byte[] compoundSnd = new byte[length];

        int currentPosition = 0;
        for (byte[] generatedSnd : generatedSnds) {
            System.arraycopy(generatedSnd, 0, compoundSnd, currentPosition, generatedSnd.length);
            currentPosition += generatedSnd.length;
        }

        return compoundSnd;
    }

    private byte[] genTone(double freqOfTone) {
        // 44100 × 0.2 = 8820 samples, or 17640 bytes, per tone; ceil rounds any fractional count
        // up.
        double dnumSamples = sampleRate * 0.2d;
        dnumSamples = Math.ceil(dnumSamples);
        int numSamples = (int) dnumSamples;
        double sample[] = new double[numSamples];
        byte generatedSnd[] = new byte[2 * numSamples];

        for (int i = 0; i < numSamples; ++i) {    // Fill the sample array
            // sampleRate / freqOfTone is the period in samples. For example, 441 Hz gives 100
            // samples per cycle.
            sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
        }
        int idx = 0;
        for (final double dVal : sample) {
            // scale to maximum amplitude
            final short val = (short) ((dVal * 32767));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }

        return generatedSnd;
    }

    private void playBytes(final byte[] generatedSnd) {

        final AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum with no UI flags; the level stays raised after the
        // sound ends.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // In static mode the whole sound must be written before play, so the buffer size equals
        // the data length.
        final AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, generatedSnd.length,
                AudioTrack.MODE_STATIC);
        audioTrack.write(generatedSnd, 0, generatedSnd.length);
        // Each mono 16-bit frame is 2 bytes, so length / 2 is the final frame: 35280 bytes gives
        // 17640.
        audioTrack.setNotificationMarkerPosition(generatedSnd.length / 2);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                // Frees the track once the end marker is reached, since nothing else keeps a
                // reference to it.
                track.release();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });
        audioTrack.play();
    }
}
