/*
 * Holds one emoji reaction; every field has a default, so a no-argument construction works.
 */
package com.tallera.data.model

data class MessageReaction(
    val userId: Long = 0,
    val emoji: String? = null,
    val reactedAt: String? = null
)
