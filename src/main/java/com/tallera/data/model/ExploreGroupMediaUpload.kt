package com.tallera.data.model

/**
 * A file uploaded for a group message: where it is stored and how the message should show it.
 */
data class ExploreGroupMediaUpload(
    val url: String,
    val messageType: String,
    val fileName: String? = null,
    val fileSize: Long? = null
)
