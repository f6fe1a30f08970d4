package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.ui.util.DrawableUtil;

import java.io.File;

/**
 * Play/stop button of a tour stop's audio, played through the bound AudioPlayerService. A play
 * is tracked with the stop's tracker event.
 */
public class TourAudioPlayerView extends androidx.appcompat.widget.AppCompatImageView {

    private final AudioManager audioManager;
    private AudioPlayerService audioService;
    private Uri audioUri;
    private MediaMetadataCompat metadata;
    private TrackerEvent trackerEvent;
    private int streamType = AudioManager.STREAM_MUSIC;
    @ColorRes
    private int iconTintColor = R.color.navbar_text_main;

    public TourAudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        setOnClickListener(v -> {
            if (audioService != null && audioService.isPlaying()) {
                audioService.stop();
                updateIcon();
            } else {
                play();
            }
        });
        updateIcon();
    }

    public void setAudioService(@Nullable AudioPlayerService audioService) {
        this.audioService = audioService;
        updateIcon();
    }

    public void setAudioUri(@Nullable Uri audioUri) {
        this.audioUri = audioUri;
    }

    public void setAudioMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void setTrackerEvent(TrackerEvent trackerEvent) {
        this.trackerEvent = trackerEvent;
    }

    public void setIconTintColor(@ColorRes int iconTintColor) {
        this.iconTintColor = iconTintColor;
        updateIcon();
    }

    /** The stream the next play uses: music, or the earpiece's voice-call stream when the phone is held face down in a pocket. */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /** True when the stop has an audio file that is on the device (or remote). */
    public boolean isAudioAvailable() {
        if (audioUri == null) {
            return false;
        }
        if ("file".equals(audioUri.getScheme())) {
            return audioUri.getPath() != null && new File(audioUri.getPath()).exists();
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    public boolean isHeadsetOn() {
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn());
    }

    /** Audio starts by itself when there is some to play and nothing is playing already. */
    public boolean shouldAutoplay() {
        return isAudioAvailable() && audioService != null && !audioService.isPlaying();
    }

    public void play() {
        if (audioService == null || !isAudioAvailable()) {
            return;
        }
        audioService.play(audioUri, metadata, streamType);
        if (trackerEvent != null) {
            AnalyticsTrackerUtil.trackEvent(trackerEvent);
        }
        updateIcon();
    }

    /** Stops this stop's audio and lets go of the service. */
    public void cleanup() {
        if (audioService != null && audioService.isPlaying()) {
            audioService.stop();
        }
        audioService = null;
        updateIcon();
    }

    private void updateIcon() {
        boolean playing = audioService != null && audioService.isPlaying();
        setImageDrawable(DrawableUtil.tint(getContext(), playing ? R.drawable.ic_pause : R.drawable.ic_play_triangle, iconTintColor));
    }
}
