/*
 * Cleanup for VideoPlayer's effect: it detaches the state listener so no more callbacks write
 * state, then releases the player, which must not be used afterwards.
 */
package com.tallera.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerRelease(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoPlayerStateListener
) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
