/*
 * Mute click handler: flips the muted state first, then sets the player volume from the new value,
 * 0 when muted and 1 otherwise.
 */
package com.tallera.ui.components

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class VideoPlayerToggleMute(
    private val exoPlayer: ExoPlayer,
    private val mutedState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        writeMuted(mutedState, !readMuted(mutedState))
        exoPlayer.volume = if (readMuted(mutedState)) 0f else 1f
    }
}
