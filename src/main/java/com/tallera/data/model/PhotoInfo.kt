/*
 * Holds a photo's id, URL and main flag; status defaults to APPROVED and thumbUrl to null.
 */
package com.tallera.data.model

data class PhotoInfo(
    val id: Long,
    val url: String,
    val isMain: Boolean,
    val status: String = "APPROVED",
    val thumbUrl: String? = null
)
