package com.tallera.ui.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerStateListener internal constructor(
    private val exoPlayer: ExoPlayer,
    private val playbackStateDelegate: MutableState<Int>,
    private val playWhenReadyDelegate: MutableState<Boolean>,
    private val hasErrorDelegate: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        writePlaybackState(playbackStateDelegate, state)
        // On end the player rewinds to the start and pauses, so the next play restarts the video
        // instead of staying ended.
        if (state == Player.STATE_ENDED) {
            exoPlayer.seekTo(0L)
            exoPlayer.playWhenReady = false
            writePlayWhenReady(playWhenReadyDelegate, false)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        writePlayWhenReady(playWhenReadyDelegate, isPlaying)
    }

    /**
     * Only a flag is set; the error itself is dropped and playback is not retried here.
     */
    override fun onPlayerError(error: PlaybackException) {
        writeHasError(hasErrorDelegate, true)
    }
}
