/*
 * Streams a content Uri into an OkHttp request body, opening it through the ContentResolver only
 * when the body is written.
 */
package com.tallera.data.repository

import android.content.Context
import android.net.Uri
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * RequestBody que lê de Uri (content://) sem expor o conteúdo do arquivo na memória.
 */
class UriRequestBody internal constructor(
    private val mimeType: String,
    private val size: Long,
    private val context: Context,
    private val uri: Uri
) : RequestBody() {

    override fun contentType(): MediaType? = mimeType.toMediaTypeOrNull()

    /**
     * Any negative size becomes -1, which tells OkHttp the length is unknown.
     */
    override fun contentLength(): Long = if (size >= 0) size else -1L

    override fun writeTo(sink: BufferedSink) {
        // A null stream from the resolver raises IOException, so the write fails.
        context.contentResolver.openInputStream(uri)?.use { input ->
            sink.writeAll(input.source())
        } ?: throw IOException("Não foi possível ler o arquivo")
    }
}
