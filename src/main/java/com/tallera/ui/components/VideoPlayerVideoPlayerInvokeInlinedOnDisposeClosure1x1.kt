package com.tallera.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class VideoPlayerVideoPlayerInvokeInlinedOnDisposeClosure1x1(
    private val exoPlayer: ExoPlayer,
    private val listener: VideoPlayerVideoPlayerListenerClosure1x1
) : DisposableEffectResult {
    override fun dispose() {
        // The listener is removed before release so that no callbacks from teardown reach state
        // that is being disposed.
        exoPlayer.removeListener(listener)
        exoPlayer.release()
    }
}
