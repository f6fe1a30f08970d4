/*
 * Plays tour stop audio through one MediaPlayer kept for the service's whole life. Bound clients
 * call play, fadeOut and stop through LocalBinder, while the notification's buttons arrive as
 * start intents handled in onStartCommand. A main-thread handler runs the fade steps, and play,
 * fadeOut and stop each clear pending steps first, so an old fade cannot affect new audio.
 */
package com.sydato.android.app.activity.tour.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;

import com.sydato.android.app.activity.tour.TourNavigationActivity;

/**
 * Bound service playing tour audio, driven by its media notification's REWIND/PLAY/PAUSE/FAST_FORWARD/STOP
 * intents; the notification itself opens the tour screen.
 */
public class AudioPlayerService extends Service {

    /**
     * Intent actions sent back by the notification's buttons and matched in onStartCommand.
     */
    private static final String ACTION_REWIND = "com.sydato.android.action.REWIND";
    private static final String ACTION_PLAY = "com.sydato.android.action.PLAY";
    private static final String ACTION_PAUSE = "com.sydato.android.action.PAUSE";
    private static final String ACTION_FAST_FORWARD = "com.sydato.android.action.FAST_FORWARD";
    private static final String ACTION_STOP = "com.sydato.android.action.STOP";

    private static final String TAG = "AudioPlayerService";
    private static final int SEEK_STEP_MS = 15000;
    private static final int FADE_STEPS = 10;

    public interface AudioFadeCallback {
        void onFadeComplete();
    }

    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    /**
     * Uses the main looper, so fade steps touch the player on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private MediaSessionCompat mediaSession;
    private AudioPlayerNotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "TourAudio");
        notificationManager = new AudioPlayerNotificationManager(this);
        notificationManager.setMediaSessionToken(mediaSession.getSessionToken());
        // Tapping the notification brings back the tour screen playing the audio.
        notificationManager.setContentIntent(new Intent(this, TourNavigationActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        // MediaPlayer throws IllegalStateException when used in the wrong state, for example a
        // button pressed after stop reset the player. The exception is logged instead of crashing
        // the service.
        try {
            if (ACTION_PLAY.equals(action)) {
                mediaPlayer.start();
                notificationManager.showNotification(true);
            } else if (ACTION_PAUSE.equals(action)) {
                pause();
            } else if (ACTION_REWIND.equals(action)) {
                // Clamped at 0: rewinding at 10 s goes to 0, not to -5 s.
                mediaPlayer.seekTo(Math.max(0, mediaPlayer.getCurrentPosition() - SEEK_STEP_MS));
            } else if (ACTION_FAST_FORWARD.equals(action)) {
                // Clamped at the track length, so skipping near the end lands on the end.
                mediaPlayer.seekTo(Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + SEEK_STEP_MS));
            } else if (ACTION_STOP.equals(action)) {
                // Stopping from the notification also asks the service to end, which happens once
                // no clients remain bound.
                stop();
                stopSelf();
            }
        } catch (IllegalStateException e) {
            Log.w(TAG, "Action " + action + " while no audio is loaded", e);
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the audio file from the start on the given stream ({@link AudioManager#STREAM_MUSIC}
     * or {@link AudioManager#STREAM_VOICE_CALL}), showing its metadata in the notification.
     */
    @SuppressWarnings("deprecation")
    public void play(Uri uri, @Nullable MediaMetadataCompat metadata, int streamType) {
        // Cancels any pending fade so it cannot pause the new track or lower its volume.
        handler.removeCallbacksAndMessages(null);
        // Reset returns the player to idle, which a new data source requires; the volume is
        // restored in case an earlier fade left it low.
        mediaPlayer.reset();
        mediaPlayer.setVolume(1f, 1f);
        try {
            mediaPlayer.setAudioStreamType(streamType);
            mediaPlayer.setDataSource(this, uri);
            // Prepares synchronously; on failure the player is reset to idle and no notification
            // is shown.
            mediaPlayer.prepare();
        } catch (java.io.IOException | RuntimeException e) {
            Log.w(TAG, "Audio could not be loaded: " + uri, e);
            mediaPlayer.reset();
            return;
        }
        if (metadata != null) {
            mediaSession.setMetadata(metadata);
            notificationManager.setMediaMetadata(metadata);
        }
        mediaPlayer.start();
        notificationManager.showNotification(true);
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    private void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // The notification switches to paused even when nothing was playing.
        notificationManager.showNotification(false);
    }

    public void fadeOut(long durationMs, final AudioFadeCallback callback) {
        // Ten steps are spread over the duration. For example, 2000 ms gives a step every 200 ms,
        // with volumes of 0.9, 0.8 and so on down to 0; steps are at least 1 ms apart.
        final long stepDelay = Math.max(1, durationMs / FADE_STEPS);
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            private int step = FADE_STEPS;

            @Override
            public void run() {
                step--;
                float volume = Math.max(0f, (float) step / FADE_STEPS);
                mediaPlayer.setVolume(volume, volume);
                if (step > 0) {
                    handler.postDelayed(this, stepDelay);
                } else {
                    // At zero the player is paused and the volume goes back to full for the next
                    // start.
                    pause();
                    mediaPlayer.setVolume(1f, 1f);
                    if (callback != null) {
                        callback.onFadeComplete();
                    }
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // Reset even when nothing was playing, leaving the player idle for the next play call.
        mediaPlayer.reset();
        notificationManager.dismissNotification();
    }

    @Override
    public void onDestroy() {
        stop();
        // The player is released only here, so it cannot be used after destroy.
        mediaPlayer.release();
        mediaSession.release();
        super.onDestroy();
    }
}
