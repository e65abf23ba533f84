/*
 * Plays one voice clip at a time, keeping a single MediaPlayer and its URL as shared state. toggle
 * stops any current clip before preparing another asynchronously. Listeners registered through
 * observe get the URL once playback starts and null once stop ends it. The token must be set
 * before toggle for the request to carry it.
 */
package com.tallera.util

import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import com.tallera.TalleRaApplication

/**
 * Singleton audio playback for voice clips.
 * Injects Authorization header for protected media endpoints.
 */
object VoicePlayer {
    private var player: MediaPlayer? = null
    private var currentUrl: String? = null
    private var authToken: String? = null
    private val listeners = mutableListOf<(String?) -> Unit>()

    fun setAuthToken(token: String?) {
        authToken = token
    }

    fun isPlaying(url: String): Boolean {
        return player?.isPlaying == true && currentUrl == url
    }

    fun toggle(url: String, onComplete: () -> Unit = {}) {
        // A second toggle on the active URL acts as a pause button and only stops.
        if (currentUrl == url && player != null) {
            stop()
            return
        }
        stop()

        val ctx = TalleRaApplication.instance()
        val mediaPlayer = MediaPlayer()

        try {
            val headers = authToken?.let { hashMapOf("Authorization" to "Bearer $it") }

            if (headers != null) {
                mediaPlayer.setDataSource(ctx, Uri.parse(url), headers)
            } else {
                mediaPlayer.setDataSource(url)
            }

            mediaPlayer.setOnPreparedListener {
                it.start()
                notifyChange(url)
            }
            mediaPlayer.setOnCompletionListener {
                // The finished player is released and currentUrl cleared, so observers see the
                // clip stop and a later toggle on the same URL plays it again.
                stop()
                onComplete()
            }
            // Returning true marks the error as handled, so Android does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                if (authToken == null) {
                    Log.w("VoicePlayer", "No auth token set — media endpoint may require auth (what=$what extra=$extra)")
                } else {
                    Log.e("VoicePlayer", "play failed (what=$what extra=$extra)")
                }
                try { mediaPlayer.stop() } catch (_: Exception) {}
                true
            }
            mediaPlayer.prepareAsync()
            // Set before preparation finishes, so toggle treats a still-loading clip as active
            // while isPlaying stays false.
            currentUrl = url
        } catch (e: Exception) {
            Log.e("VoicePlayer", "play failed: ${e.message}")
            try { mediaPlayer.stop() } catch (_: Exception) {}
        }

        // Assigned even when setup threw, so the next stop still releases it.
        player = mediaPlayer
    }

    fun stop() {
        try { player?.stop() } catch (_: Exception) {}
        try { player?.release() } catch (_: Exception) {}
        player = null
        val prev = currentUrl
        currentUrl = null
        // Listeners hear null only if a clip was active, so repeated stop calls notify once.
        if (prev != null) {
            notifyChange(null)
        }
    }

    /**
     * The returned function removes this listener again.
     */
    fun observe(listener: (String?) -> Unit): () -> Unit {
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    private fun notifyChange(url: String?) {
        listeners.forEach { it(url) }
    }
}
