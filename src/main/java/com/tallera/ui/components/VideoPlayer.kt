/*
 * Plays a video from a URL with Media3 ExoPlayer drawn into a SurfaceView, with a control row
 * below for play/pause, mute and handing the URL to another app. Player callbacks reach Compose
 * through VideoPlayerStateListener, which writes the remembered state holders through the helpers
 * below. When the effect is disposed, VideoPlayerRelease removes that listener and frees the
 * player.
 */
package com.tallera.ui.components

import android.view.SurfaceView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Thin accessors over MutableState, used by the listener and click-handler classes in this package
 * so they read and write the holders without touching value directly.
 */
internal fun readMuted(state: MutableState<Boolean>) = state.value
internal fun writeMuted(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writePlaybackState(state: MutableState<Int>, value: Int) { state.value = value }
internal fun writePlayWhenReady(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun writeHasError(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * A video message: ExoPlayer on a surface, with play/pause, mute and open in another app. It
 * starts paused; an error shows in place of the picture.
 */
@Composable
fun VideoPlayer(url: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val playbackState = remember { mutableIntStateOf(Player.STATE_IDLE) }
    val playWhenReady = remember { mutableStateOf(false) }
    val hasError = remember { mutableStateOf(false) }
    val muted = remember { mutableStateOf(false) }
    // Keyed on url: a new URL builds and prepares a fresh player, while recompositions with the
    // same URL reuse this one. prepare() starts loading at once, but playWhenReady stays false, so
    // nothing plays until the button is tapped.
    val exoPlayer = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            prepare()
        }
    }
    // Keyed on the player, so when a new URL yields a new player, the old one is detached and
    // released before the new listener is added; leaving composition releases it too.
    DisposableEffect(exoPlayer) {
        val listener = VideoPlayerStateListener(exoPlayer, playbackState, playWhenReady, hasError)
        exoPlayer.addListener(listener)
        VideoPlayerRelease(exoPlayer, listener)
    }
    Column(modifier) {
        Box(Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black), contentAlignment = Alignment.Center) {
            // The factory runs once, when the view is created, and attaches that surface to the
            // player as its video output.
            AndroidView(factory = { SurfaceView(it).also(exoPlayer::setVideoSurfaceView) }, modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f))
            // The error text takes precedence over the spinner; in any other state nothing covers
            // the picture.
            when {
                hasError.value -> Text("Não foi possível reproduzir o vídeo", color = Color.White)
                playbackState.value == Player.STATE_BUFFERING -> CircularProgressIndicator(color = Color.White)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Flips the player from the last known flag, then copies the player's value back so
            // the icon changes at once; the listener later overwrites the flag with isPlaying.
            IconButton(onClick = {
                exoPlayer.playWhenReady = !playWhenReady.value
                writePlayWhenReady(playWhenReady, exoPlayer.playWhenReady)
            }) {
                Icon(if (playWhenReady.value) Icons.Default.Pause else Icons.Default.PlayArrow, if (playWhenReady.value) "Pausar" else "Reproduzir")
            }
            IconButton(onClick = VideoPlayerToggleMute(exoPlayer, muted)) {
                Icon(if (readMuted(muted)) Icons.AutoMirrored.Filled.VolumeOff else Icons.AutoMirrored.Filled.VolumeUp, if (readMuted(muted)) "Ativar som" else "Silenciar")
            }
            IconButton(onClick = VideoPlayerOpenExternally(this, url, context)) {
                Icon(Icons.AutoMirrored.Filled.OpenInNew, "Abrir em outro app")
            }
        }
    }
}
