/*
 * Bridges ExoPlayer callbacks into the Compose state holders that VideoPlayer reads: the playback
 * state, the play/pause flag and an error flag.
 */
package com.tallera.ui.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerStateListener internal constructor(
    private val exoPlayer: ExoPlayer,
    private val playbackState: MutableState<Int>,
    private val playWhenReadyState: MutableState<Boolean>,
    private val hasErrorState: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        writePlaybackState(playbackState, state)
        // At the end the player rewinds to 0 and pauses, so the next tap replays from the start
        // and the icon shows Play.
        if (state == Player.STATE_ENDED) {
            exoPlayer.seekTo(0L)
            exoPlayer.playWhenReady = false
            writePlayWhenReady(playWhenReadyState, false)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        writePlayWhenReady(playWhenReadyState, isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
        // Only sets the flag; nothing in this class clears it.
        writeHasError(hasErrorState, true)
    }
}
