/*
 * Gives scan feedback: a sound only while the ringer is in normal mode, and a 200 ms vibration on
 * every call. A MediaPlayer prepared by setBeepSound is reused for each beep; without one, the
 * default notification ringtone plays. The player belongs to this object until close releases it,
 * so the owner calls close when done. Calling setBeepSound again replaces the sound.
 */
package com.sydato.android.controller.scanner;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

/** Plays the scan sound (the notification sound unless a file is set) and vibrates briefly. */
public class BeepManager {

    private static final String TAG = "BeepManager";
    private static final long VIBRATE_DURATION = 200L;

    private final Context context;
    private MediaPlayer mediaPlayer;

    public BeepManager(Context context) {
        // Holding the application context keeps this object from keeping an activity alive; the
        // given context is used only when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setBeepSound(String path, Context context) {
        close();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            mediaPlayer = player;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot play " + path, e);
            player.release();
        }
    }

    public void playBeepSoundAndVibrate() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // If the audio service is unavailable the sound plays anyway; silent and vibrate modes
        // skip it but still vibrate.
        if (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if (mediaPlayer != null) {
                // Rewinds so each beep plays from its start, even when the previous one is still
                // playing.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                android.media.Ringtone tone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (tone != null) {
                    tone.play();
                }
            }
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
