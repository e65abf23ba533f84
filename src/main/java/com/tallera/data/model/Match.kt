package com.tallera.data.model

// ─── Match & Chat Models ──────────────────────────────────────────────────────
data class Match(
    val id: Long,
    val user1Id: Long,
    val user2Id: Long,
    val status: String,
    val lastMsgAt: String?,
    val lastMsgPreview: String? = null,
    val createdAt: String,
    val otherUserProfile: UserProfile?
)
