/*
 * Transcodes the video behind a content Uri into a smaller MP4 in the app cache and returns a file
 * Uri to it. A MediaExtractor supplies compressed samples. A video decoder renders each frame onto
 * the input Surface of an encoder sized by scaleResolution. Audio, if present, is decoded to PCM
 * and copied buffer by buffer into an AAC encoder. Both encoders feed one MediaMuxer, which may
 * start only after every present track's format is added, so encoded output that arrives earlier
 * waits inside its encoder. One polling loop moves every stage forward with short timeouts until
 * each path reaches end-of-stream; then everything is released and the file's size decides between
 * a Uri and null.
 */
package com.tallera.util

import android.content.Context
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.util.Log
import android.view.Surface
import java.io.File
import kotlin.math.max

/**
 * The context is used only for its cache directory and content resolver; every codec, surface and
 * muxer belongs to a single compress call, so calls share no state.
 */
class VideoCompressor(private val context: Context) {

    companion object {
        private const val TAG = "VideoCompressor"
        /**
         * Default cap for the longer edge in pixels; the shorter edge is scaled by the same ratio.
         */
        private const val MAX_RESOLUTION = 720
        private const val VIDEO_BITRATE = 1_500_000  // 1.5 Mbps
        private const val AUDIO_BITRATE = 96_000
        private const val FRAME_RATE = 30
        /**
         * MediaFormat reads KEY_I_FRAME_INTERVAL in seconds, so this asks for about one key frame
         * per second.
         */
        private const val I_FRAME_INTERVAL = 1
        /**
         * Each dequeue call waits at most 10 ms, so one idle stage delays a loop pass by at most
         * that long.
         */
        private const val TIMEOUT_USEC = 10_000L
        /** Encoder MIME types to try in order; the first one with an available encoder is used. */
        private val VIDEO_ENCODER_MIMES = listOf(
            MediaFormat.MIMETYPE_VIDEO_AVC,
            MediaFormat.MIMETYPE_VIDEO_AVC
        )
    }

    /**
     * Compresses [uri] (content Uri) to H.264/AAC inside an MP4.
     * Target resolution fits within [maxResolution]² (long edge).
     * Returns a file Uri pointing to the compressed temp file, or null on failure
     * or when the output is smaller than 1 KB.
     */
    fun compress(
        uri: Uri,
        maxResolution: Int = MAX_RESOLUTION,
        videoBitrate: Int = VIDEO_BITRATE,
        audioBitrate: Int = AUDIO_BITRATE
    ): Uri? {
        // The temp file exists before any decoding starts, so every exit that returns null deletes
        // it.
        val outFile = File.createTempFile("comp_", ".mp4", context.cacheDir)
        val extractor = MediaExtractor()
        // These are nullable vars declared outside the try so the catch block can release
        // whichever ones were already created.
        var videoDecoder: MediaCodec? = null
        var videoEncoder: MediaCodec? = null
        var audioDecoder: MediaCodec? = null
        var audioEncoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        // The encoder's surface is also stored here because encoderSurface is a local inside the
        // try and the catch block cannot reach it.
        var inputSurface: Surface? = null

        try {
            // ── 1. Open extractor ─────────────────────────────────────────
            try {
                // Opening through an asset descriptor honours its start offset and length; use
                // closes the descriptor once setDataSource returns. If the resolver returns null,
                // no source is set here.
                context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { afd ->
                    extractor.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                }
            } catch (e: Throwable) {
                // The fallback lets the extractor open the Uri itself; a failure here is ignored
                // and left to the steps below.
                try {
                    extractor.setDataSource(context, uri, emptyMap())
                } catch (ignored: Exception) {}
            }

            var videoTrack = -1
            var audioTrack = -1
            var inputVideoFormat: MediaFormat? = null
            var inputAudioFormat: MediaFormat? = null

            // If the container has several video or audio tracks, the last of each kind wins;
            // tracks without a MIME string are skipped.
            for (i in 0 until extractor.trackCount) {
                val fmt = extractor.getTrackFormat(i)
                val mime = fmt.getString(MediaFormat.KEY_MIME) ?: continue
                when {
                    mime.startsWith("video/") -> { videoTrack = i; inputVideoFormat = fmt }
                    mime.startsWith("audio/") -> { audioTrack = i; inputAudioFormat = fmt }
                }
            }

            // Copied into vals so the null checks below smart-cast them.
            val inVFmt = inputVideoFormat
            val inAFmt = inputAudioFormat
            // This return leaves from inside the try, so the catch cleanup does not run; the
            // extractor and file are released here instead.
            if (videoTrack < 0 || inVFmt == null) {
                Log.w(TAG, "No video track")
                extractor.release()
                outFile.delete()
                return null
            }
            // When this is false the audio codecs stay null and the audio branch of the loop is
            // skipped.
            val hasAudio = audioTrack >= 0 && inAFmt != null

            // ── 2. Compute output resolution ──────────────────────────────
            val inWidth = inVFmt.getInteger(MediaFormat.KEY_WIDTH)
            val inHeight = inVFmt.getInteger(MediaFormat.KEY_HEIGHT)
            // Example: 1920×1080 with a cap of 720 gives 720×404.
            val (outWidth, outHeight) = scaleResolution(inWidth, inHeight, maxResolution)

            // ── 3. Set up video encoder (input from surface) ──────────────
            val videoMime = inVFmt.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_VIDEO_AVC
            // The chosen MIME sets both the encoder format and the codec created for it.
            val encoderMime = selectEncoderMime()

            // COLOR_FormatSurface tells the encoder to take frames from its input surface rather
            // than from byte buffers, which createInputSurface needs.
            val encFmt = MediaFormat.createVideoFormat(encoderMime, outWidth, outHeight).apply {
                setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate)
                setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL)
                setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
            }
            // The bitrate, frame rate and key-frame interval set above are requests to this
            // encoder.
            videoEncoder = MediaCodec.createEncoderByType(encoderMime)
            videoEncoder.configure(encFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            // MediaCodec requires createInputSurface to be called between configure and start.
            val encoderSurface: Surface = videoEncoder.createInputSurface().also { inputSurface = it }

            // ── 4. Set up video decoder → renders into encoder surface ────
            videoDecoder = MediaCodec.createDecoderByType(videoMime)
            // Giving the decoder the encoder's surface means every frame rendered on release goes
            // straight into the encoder at the encoder's size, with no pixel copy in this code.
            videoDecoder.configure(inVFmt, encoderSurface, null, 0)

            // ── 5. Set up audio transcoding if needed ─────────────────────
            if (hasAudio) {
                // The !! holds because hasAudio is true only when inAFmt is non-null. AAC is
                // assumed if the track has no MIME.
                val aInMime = inAFmt!!.getString(MediaFormat.KEY_MIME) ?: MediaFormat.MIMETYPE_AUDIO_AAC
                audioDecoder = MediaCodec.createDecoderByType(aInMime)
                audioDecoder.configure(inAFmt, null, null, 0)

                // The source sample rate is kept so decoded PCM can go into the encoder without
                // resampling.
                val sampleRate = inAFmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                // The encoder takes the source's channel count, the layout of the decoder's PCM;
                // nothing is downmixed here.
                val channels = inAFmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                // AAC LC at the requested bitrate.
                val aEncFmt = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels).apply {
                    setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate)
                    setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                }
                // Audio is always re-encoded to AAC, even when the source is already AAC.
                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                audioEncoder.configure(aEncFmt, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            }

            // ── 6. Muxer ──────────────────────────────────────────────────
            muxer = MediaMuxer(outFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            var outVideoTrack = -1
            var outAudioTrack = -1

            // Start all codecs
            videoEncoder.start()
            videoDecoder.start()
            audioDecoder?.start()
            audioEncoder?.start()
            // The muxer starts inside the pump loop, once every present track has been added.
            var muxerStarted = false

            // ── 7. Pump loop ──────────────────────────────────────────────
            extractor.selectTrack(videoTrack)
            if (hasAudio) extractor.selectTrack(audioTrack)

            var videoInputDone = false
            var videoOutputDone = false
            // Without audio, both audio flags start true, so the exit test depends only on video.
            var audioInputDone = !hasAudio
            var audioOutputDone = !hasAudio
            var videoFormatAdded = false
            var audioFormatAdded = false
            // Separate from videoInputDone: the extractor can run out long before the decoder has
            // emitted its last frame, and only the decoder's end-of-stream may end the encoder's
            // input.
            var videoDecoderDone = false
            // A decoded audio buffer that found no free encoder input waits here for the next pass.
            var pendingAudioDecIdx = -1
            // Audio decoder output keeps its own BufferInfo because a pending buffer's offset,
            // size and flags must survive until the next pass. The shared bufferInfo is reused by
            // the video decoder, video encoder and audio encoder, and each reads it right after
            // its own dequeue.
            val audioDecInfo = MediaCodec.BufferInfo()
            val bufferInfo = MediaCodec.BufferInfo()

            while (true) {
                // The loop ends only after both paths have finished input and output; no error or
                // time limit stops it.
                val allDone = videoOutputDone && audioOutputDone &&
                    videoInputDone && audioInputDone
                if (allDone) break

                // -- Feed decoder inputs --
                if (!videoInputDone || !audioInputDone) {
                    // Samples arrive interleaved in file order, and only the codec that owns the
                    // current sample's track is fed. At the end of input the index is -1: each
                    // decoder not yet done then gets an empty end-of-stream buffer.
                    val trackIndex = extractor.sampleTrackIndex
                    // A sample from any other track index that is not negative is skipped with
                    // advance().
                    when (trackIndex) {
                        videoTrack -> {
                            if (!videoInputDone) {
                                // If no input buffer frees up within the timeout, nothing is read
                                // or advanced, and the same sample is tried on the next pass.
                                val dIdx = videoDecoder.dequeueInputBuffer(TIMEOUT_USEC)
                                if (dIdx >= 0) {
                                    val buf = videoDecoder.getInputBuffer(dIdx)!!
                                    val size = extractor.readSampleData(buf, 0)
                                    // A negative size means no sample could be read, so an empty
                                    // end-of-stream buffer is queued instead.
                                    if (size < 0) {
                                        videoDecoder.queueInputBuffer(dIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                        videoInputDone = true
                                    } else {
                                        // The extractor advances only after the sample is queued,
                                        // so a sample is never skipped when a buffer was
                                        // unavailable.
                                        videoDecoder.queueInputBuffer(dIdx, 0, size, extractor.sampleTime, extractor.sampleFlags)
                                        extractor.advance()
                                    }
                                }
                            }
                        }
                        audioTrack -> {
                            if (!audioInputDone) {
                                // The !! holds because audioTrack matches only when hasAudio is
                                // true.
                                val dIdx = audioDecoder!!.dequeueInputBuffer(TIMEOUT_USEC)
                                if (dIdx >= 0) {
                                    val buf = audioDecoder.getInputBuffer(dIdx)!!
                                    val size = extractor.readSampleData(buf, 0)
                                    if (size < 0) {
                                        audioDecoder.queueInputBuffer(dIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                        audioInputDone = true
                                    } else {
                                        audioDecoder.queueInputBuffer(dIdx, 0, size, extractor.sampleTime, extractor.sampleFlags)
                                        extractor.advance()
                                    }
                                }
                            }
                        }
                        else -> if (trackIndex < 0) {
                            // Each decoder that is not yet done gets its end-of-stream as soon as
                            // it yields an input buffer; one that does not is retried on later
                            // passes.
                            if (!videoInputDone) {
                                val dIdx = videoDecoder.dequeueInputBuffer(TIMEOUT_USEC)
                                if (dIdx >= 0) {
                                    videoDecoder.queueInputBuffer(dIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    videoInputDone = true
                                }
                            }
                            if (!audioInputDone) {
                                // audioInputDone is false only when hasAudio is true, so the audio
                                // decoder exists here.
                                val dIdx = audioDecoder!!.dequeueInputBuffer(TIMEOUT_USEC)
                                if (dIdx >= 0) {
                                    audioDecoder.queueInputBuffer(dIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    audioInputDone = true
                                }
                            }
                        } else extractor.advance()
                    }
                }

                // -- Video decoder output → encoder surface; its end of stream ends the encoder's input --
                if (!videoDecoderDone) {
                    // Rendering is true only for non-empty buffers, so a frame is drawn into the
                    // encoder while an empty end-of-stream buffer is just returned.
                    val decIdx = videoDecoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC)
                    if (decIdx >= 0) {
                        videoDecoder.releaseOutputBuffer(decIdx, bufferInfo.size > 0)
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // A surface-fed encoder has no input buffers to flag, so
                            // signalEndOfInputStream is how its input is ended.
                            videoEncoder.signalEndOfInputStream()
                            videoDecoderDone = true
                        }
                    }
                }

                // -- Drain video encoder output → muxer --
                // Once its track is added, output waits until the muxer has started.
                if (!videoOutputDone && (!videoFormatAdded || muxerStarted)) {
                    // Negative codes other than the format change, such as try-again-later, skip
                    // the drain loop and are polled again on the next pass.
                    var outIdx = videoEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC)
                    // The track is added when the encoder reports its output format, which already
                    // carries the codec-specific data; the muxer starts once every track is in.
                    if (outIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // addTrack returns the muxer's index for this track, which every later
                        // writeSampleData for video uses.
                        outVideoTrack = muxer.addTrack(videoEncoder.outputFormat)
                        videoFormatAdded = true
                        // The muxer starts now if audio is already added or the source has none;
                        // otherwise audio starts it.
                        if (audioFormatAdded || !hasAudio) { muxer.start(); muxerStarted = true }
                    }
                    while (outIdx >= 0) {
                        // Codec config buffers are dropped because the format given to addTrack
                        // already carries that data.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                            videoEncoder.releaseOutputBuffer(outIdx, false)
                        } else {
                            if (bufferInfo.size > 0) {
                                val buf = videoEncoder.getOutputBuffer(outIdx)!!
                                // Position and limit must frame the encoded bytes, because the
                                // muxer reads from the buffer's current position.
                                buf.position(bufferInfo.offset)
                                buf.limit(bufferInfo.offset + bufferInfo.size)
                                muxer.writeSampleData(outVideoTrack, buf, bufferInfo)
                            }
                            videoEncoder.releaseOutputBuffer(outIdx, false)
                        }
                        // The end-of-stream flag is checked after the buffer is written and
                        // released, so a final buffer that also carries data is still muxed.
                        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            videoOutputDone = true
                            break
                        }
                        // Keeps draining while the encoder has output ready, so one pass can write
                        // several frames.
                        outIdx = videoEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC)
                    }
                }

                // -- Audio: decoder → encoder → muxer --
                if (audioDecoder != null && audioEncoder != null) {
                    // Drain audio decoder output into audio encoder input
                    var decOutIdx = if (pendingAudioDecIdx >= 0) pendingAudioDecIdx
                        else audioDecoder.dequeueOutputBuffer(audioDecInfo, TIMEOUT_USEC)
                    // Cleared after use; a retry that finds no encoder slot again sets it inside
                    // the loop.
                    pendingAudioDecIdx = -1
                    while (decOutIdx >= 0) {
                        // An end-of-stream from the audio decoder is forwarded to the encoder as
                        // an empty buffer. If no encoder input slot is free within the timeout,
                        // the decoded buffer is kept and tried again on the next pass.
                        if (audioDecInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                            // Signal EOS to audio encoder
                            val inIdx = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC)
                            if (inIdx >= 0) {
                                // The decoder's end-of-stream becomes an empty end-of-stream input
                                // for the encoder, after which the decoder returns no more output.
                                audioEncoder.queueInputBuffer(inIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            } else { pendingAudioDecIdx = decOutIdx; break }
                        } else if (audioDecInfo.size > 0) {
                            // On a retry, audioDecInfo still describes this pending buffer,
                            // because it is overwritten only by the dequeue at the end of this
                            // loop.
                            val decBuf = audioDecoder.getOutputBuffer(decOutIdx)!!
                            decBuf.position(audioDecInfo.offset)
                            decBuf.limit(audioDecInfo.offset + audioDecInfo.size)
                            val encInIdx = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC)
                            if (encInIdx >= 0) {
                                val encBuf = audioEncoder.getInputBuffer(encInIdx)!!
                                // clear resets position to 0 and limit to capacity before the
                                // copy.
                                encBuf.clear()
                                // decBuf's position and limit frame exactly the decoded PCM, so
                                // put copies audioDecInfo.size bytes. The encoder buffer must be at
                                // least that large.
                                encBuf.put(decBuf)
                                // The decoder's timestamp passes through unchanged, and flags are
                                // 0 because end-of-stream goes through the branch above.
                                audioEncoder.queueInputBuffer(encInIdx, 0, audioDecInfo.size, audioDecInfo.presentationTimeUs, 0)
                            } else { pendingAudioDecIdx = decOutIdx; break }
                        }
                        // A decoded buffer is returned only after its data or end-of-stream has
                        // been passed on; the break paths skip this so the buffer stays held for
                        // the next pass. Empty buffers without end-of-stream are released without
                        // being forwarded.
                        audioDecoder.releaseOutputBuffer(decOutIdx, false)
                        decOutIdx = audioDecoder.dequeueOutputBuffer(audioDecInfo, TIMEOUT_USEC)
                    }

                    // Drain audio encoder output → muxer
                    if (!audioOutputDone && (!audioFormatAdded || muxerStarted)) {
                        // While the audio track is added but the muxer has not started, this
                        // dequeue is skipped, so encoded audio waits in the encoder.
                        var encOutIdx = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC)
                        if (encOutIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            outAudioTrack = muxer.addTrack(audioEncoder.outputFormat)
                            audioFormatAdded = true
                            // Only video is checked here because this branch runs only when audio
                            // exists.
                            if (videoFormatAdded) { muxer.start(); muxerStarted = true }
                        }
                        while (encOutIdx >= 0) {
                            // Config buffers are dropped for the same reason as video: the added
                            // format carries them.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                audioEncoder.releaseOutputBuffer(encOutIdx, false)
                            } else {
                                if (bufferInfo.size > 0) {
                                    val buf = audioEncoder.getOutputBuffer(encOutIdx)!!
                                    buf.position(bufferInfo.offset)
                                    buf.limit(bufferInfo.offset + bufferInfo.size)
                                    muxer.writeSampleData(outAudioTrack, buf, bufferInfo)
                                }
                                audioEncoder.releaseOutputBuffer(encOutIdx, false)
                            }
                            // As with video, a final buffer carrying data is written before the
                            // loop stops.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                audioOutputDone = true
                                break
                            }
                            encOutIdx = audioEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC)
                        }
                    }
                }
            }

            // The muxer is stopped before the size is read, because MediaMuxer writes its final
            // MP4 structures when stopped.
            muxer.stop(); muxer.release()
            // The encoder's surface is released before the codecs that used it.
            encoderSurface.release()
            videoDecoder.stop(); videoDecoder.release()
            videoEncoder.stop(); videoEncoder.release()
            audioDecoder?.stop(); audioDecoder?.release()
            audioEncoder?.stop(); audioEncoder?.release()
            extractor.release()

            // A length read from the finished file, used both for the log line and for the 1 KB
            // check.
            val compressedSize = outFile.length()
            Log.d(TAG, "Compressed: ${inWidth}x${inHeight} → ${outWidth}x${outHeight}, ${compressedSize/1024} KB")

            // An output under 1 KB is treated as a failed compression
            if (compressedSize < 1024) {
                // The small file is deleted so a rejected result leaves nothing in the cache.
                outFile.delete()
                return null
            }

            // A file Uri for the temp file; the file stays in the cache directory after this
            // returns.
            return Uri.fromFile(outFile)

        } catch (e: Exception) {
            // Any Exception from setup, the loop or teardown ends here. Each release below has its
            // own try because stopping a muxer that never started, or a codec that is already
            // released, can throw.
            Log.w(TAG, "compress failed: ${e.message}")
            outFile.delete()
            // Clean up any codecs still running
            try { muxer?.stop() } catch (ignored: Exception) {}
            try { muxer?.release() } catch (ignored: Exception) {}
            try { inputSurface?.release() } catch (ignored: Exception) {}
            try { videoDecoder?.stop(); videoDecoder?.release() } catch (ignored: Exception) {}
            try { videoEncoder?.stop(); videoEncoder?.release() } catch (ignored: Exception) {}
            try { audioDecoder?.stop(); audioDecoder?.release() } catch (ignored: Exception) {}
            try { audioEncoder?.stop(); audioEncoder?.release() } catch (ignored: Exception) {}
            try { extractor.release() } catch (ignored: Exception) {}
            return null
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    private fun scaleResolution(w: Int, h: Int, maxDim: Int): Pair<Int, Int> {
        // Sizes whose longer edge is within the cap are returned unchanged, odd values included.
        val longEdge = max(w, h)
        if (longEdge <= maxDim) return w to h
        // One ratio for both edges keeps the aspect ratio, within the rounding below.
        val ratio = maxDim.toFloat() / longEdge
        // Round down to even dimensions
        val outW = (w * ratio).toInt() / 2 * 2
        val outH = (h * ratio).toInt() / 2 * 2
        return outW to outH
    }

    private fun selectEncoderMime(): String {
        // REGULAR_CODECS lists the codecs meant for normal use on this device.
        val codecs = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos
        for (mime in VIDEO_ENCODER_MIMES) {
            // Any encoder advertising the MIME counts; its capabilities are not checked against
            // the requested size or bitrate.
            val found = codecs.any { info ->
                info.isEncoder && info.supportedTypes.contains(mime)
            }
            if (found) return mime
        }
        // Used when no listed MIME has an encoder; createEncoderByType then throws if AVC is
        // missing too, and the exception reaches the catch in compress.
        return MediaFormat.MIMETYPE_VIDEO_AVC
    }
}
