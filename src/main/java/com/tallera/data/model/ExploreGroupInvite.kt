/*
 * Immutable record of one group invite, holding its token, creator, string timestamps, usage limit
 * and revoked flag.
 */
package com.tallera.data.model

/**
 * Only id, token, groupId and createdBy lack defaults, and usedCount starts at zero.
 */
data class ExploreGroupInvite(
    val id: String,
    val token: String,
    val groupId: String,
    val createdBy: Long,
    val createdAt: String? = null,
    val expiresAt: String? = null,
    val maxUses: Int? = null,
    val usedCount: Int = 0,
    val revoked: Boolean = false
)
