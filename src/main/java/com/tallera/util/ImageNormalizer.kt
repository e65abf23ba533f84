/*
 * Prepares images for upload: it decodes them downsampled, turns them upright from their EXIF
 * orientation, shrinks them so the longer side fits a limit, and writes them as a JPEG in the
 * cache directory. The companion check decides from the type, MIME type and size whether an item
 * goes through this. normalize then runs the sampled decode, the rotation and the scaling in that
 * order, and each step recycles the bitmap it replaces.
 */
package com.tallera.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

class ImageNormalizer(private val context: Context) {

    companion object {
        /**
         * A null type falls through to the MIME checks, and a null MIME type is normalized. JPEGs
         * are skipped only when their size is known and below 307,200 bytes.
         */
        fun shouldNormalize(type: String?, mimeType: String?, fileSizeBytes: Long? = null): Boolean {
            return when (type?.uppercase()) {
                "VIDEO", "VIDEO_NOTE" -> false
                "AUDIO" -> false
                else -> {
                    if (mimeType == null) return true
                    if (!mimeType.startsWith("image/")) return false
                    if (mimeType == "image/gif") return false
                    if (mimeType == "image/jpeg" && fileSizeBytes != null) {
                        // JPEGs under 300 KB are left as they are
                        if (fileSizeBytes < 307_200) return false
                    }
                    true
                }
            }
        }
    }

    fun normalize(uri: Uri, maxDimension: Int = 1920, quality: Int = 82): Uri? {
        return try {
            // Returns null when the bounds can't be read or the source is a GIF; any exception in
            // the steps below also ends in null through the catch.
            val bitmap = readSampledBitmap(uri, maxDimension) ?: return null
            val oriented = fixExifRotation(uri, bitmap)
            val scaled = if (maxOf(oriented.width, oriented.height) > maxDimension) {
                // Example: a 2000x1500 decode with limit 1920 gives scale 0.96 and 1920x1440.
                // coerceAtLeast keeps very thin images at least one pixel on each side.
                val scale = maxDimension.toFloat() / maxOf(oriented.width, oriented.height)
                val sw = (oriented.width * scale).toInt().coerceAtLeast(1)
                val sh = (oriented.height * scale).toInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(oriented, sw, sh, true).also {
                    if (it != oriented) oriented.recycle()
                }
            } else {
                oriented
            }
            val outFile = File.createTempFile("norm_", ".jpg", context.cacheDir)
            FileOutputStream(outFile).use { fos ->
                scaled.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
            scaled.recycle()
            Uri.fromFile(outFile)
        } catch (e: Exception) {
            Log.w("ImageNormalizer", "normalize failed: ${e.message}")
            null
        }
    }

    private fun readSampledBitmap(uri: Uri, maxDimension: Int): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
        if (opts.outMimeType == "image/gif") return null
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null
        var sample = 1
        val w = opts.outWidth / 2
        val h = opts.outHeight / 2
        // The sample is checked against half the size, so the decode can stay up to twice the
        // limit and normalize does the final scaling. For example, 8000x6000 with 1920 checks
        // 4000x3000, stops at sample 4 and decodes 2000x1500.
        while (w / sample > maxDimension || h / sample > maxDimension) sample *= 2
        val decodeOpts = BitmapFactory.Options().apply {
            inSampleSize = sample
            inMutable = false
        }
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, decodeOpts) }
    }

    private fun fixExifRotation(uri: Uri, bitmap: Bitmap): Bitmap {
        val orientation = context.contentResolver.openInputStream(uri)?.use { stream ->
            ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        // Mirrored and transposed orientations fall to 0 and are left as decoded.
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f) return bitmap
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true).also {
            bitmap.recycle()
        }
    }
}
