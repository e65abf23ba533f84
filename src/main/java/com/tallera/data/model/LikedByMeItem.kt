package com.tallera.data.model

// ─── Swipe Models ────────────────────────────────────────────────────────────
data class LikedByMeItem(
    val swipedId: Long,
    val type: String,
    val createdAt: String? = null,
    val profile: UserProfile? = null
)
