package com.tallera.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.RowScope

internal class VideoPlayerOpenExternally(
    private val scope: RowScope,
    private val url: String,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        val shareIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(Uri.parse(url), "video/*")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // runCatching drops any failure, such as no app handling the intent, so the tap does
        // nothing instead of crashing.
        runCatching { context.startActivity(shareIntent) }
    }
}
