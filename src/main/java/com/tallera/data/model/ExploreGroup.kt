/*
 * Holds one group as listed for exploring, with the viewer's membership and moderator flags,
 * admission limits such as gender, age, size and verification, featured members, access rules and
 * chat settings.
 */
package com.tallera.data.model

/**
 * As a data class it gets value equality and copy(). Nothing here ties featuredMemberUserIds to
 * featuredMembers, and pendingRequestsCount defaults to 0L.
 */
data class ExploreGroup(
    val id: String,
    val name: String,
    val handle: String,
    val coverUrl: String? = null,
    val description: String? = null,
    val ownerId: Long,
    val memberCount: Int,
    val joined: Boolean,
    val moderator: Boolean,
    val allowedGenders: List<String> = emptyList(),
    val minAge: Int? = null,
    val maxAge: Int? = null,
    val maxMembers: Int? = null,
    val requireVerified: Boolean = false,
    val forceRequireVerified: Boolean = false,
    val featuredMemberUserIds: List<Long> = emptyList(),
    val featuredMembers: List<ExploreGroupMemberSummary> = emptyList(),
    val accessRules: List<ExploreGroupAccessRule> = emptyList(),
    val createdAt: String? = null,
    val privateGroup: Boolean = false,
    val slowModeSeconds: Int? = null,
    val notificationsMuted: Boolean = false,
    val requiresApproval: Boolean = false,
    val pendingRequestsCount: Long = 0L
)
