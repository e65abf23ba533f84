/*
 * Per-user send flags, each allowed by default, with an optional until string.
 */
package com.tallera.data.model

data class UserPermissionOverride(
    val canSendMessages: Boolean = true,
    val canSendMedia: Boolean = true,
    val canSendStickers: Boolean = true,
    val until: String? = null
)
