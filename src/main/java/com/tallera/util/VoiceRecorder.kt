package com.tallera.util

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import java.io.File

/**
 * Records one voice note at a time into the cache folder (AAC in an MPEG-4 file). stop() gives the
 * file and its length in seconds, or null when nothing usable was recorded.
 */
class VoiceRecorder(private val context: Context) {

    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startedAt = 0L

    /** Starts recording; returns the output file, or null when the recorder could not start. */
    fun start(): File? {
        // Any earlier recording is released and its file deleted first, so only one recorder holds
        // the microphone.
        cancel()
        val output = File.createTempFile("voice_", ".m4a", context.cacheDir)
        // The context-taking constructor exists only from API 31; older devices use the deprecated
        // no-argument one.
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context) else @Suppress("DEPRECATION") MediaRecorder()
        return try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            // MediaRecorder requires source, then format, then encoder and file, then prepare. Any
            // other order throws IllegalStateException.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            recorder = mediaRecorder
            file = output
            startedAt = System.currentTimeMillis()
            output
        } catch (e: Exception) {
            mediaRecorder.release()
            output.delete()
            null
        }
    }

    /** Stops and returns the recording and its seconds; null if none ran or it was too short. */
    fun stop(): Pair<Uri, Double>? {
        val mediaRecorder = recorder ?: return null
        val output = file
        // Seconds come from the wall clock since start, e.g. 2500 ms gives 2.5.
        val seconds = (System.currentTimeMillis() - startedAt) / 1000.0
        // The fields are cleared before stopping, so a throwing stop still leaves this recorder
        // idle.
        recorder = null
        file = null
        val stopped = try {
            mediaRecorder.stop()
            true
        } catch (_: RuntimeException) {
            false // stop() throws when no audio was captured
        } finally {
            mediaRecorder.release()
        }
        if (!stopped || output == null || seconds < MIN_SECONDS) {
            output?.delete()
            return null
        }
        return Uri.fromFile(output) to seconds
    }

    /** Stops without keeping anything. */
    fun cancel() {
        recorder?.let { runCatching { it.stop() }; it.release() }
        recorder = null
        file?.delete()
        file = null
    }

    private companion object {
        const val MIN_SECONDS = 1.0
    }
}
