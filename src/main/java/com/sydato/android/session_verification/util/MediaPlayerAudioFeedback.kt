package com.sydato.android.session_verification.util

import android.media.MediaPlayer
import com.sydato.android.session_verification.presenter.SessionVerificationPresenter

/** Plays its sound, from the start, whenever it is told of the outcome it stands for. */
class MediaPlayerAudioFeedback(private val player: MediaPlayer?) : SessionVerificationPresenter.Feedback {

    override fun onSuccess() = play()

    override fun onFailure() = play()

    private fun play() {
        val player = player ?: return
        if (player.isPlaying) player.pause()
        player.seekTo(0)
        player.start()
    }
}
