/*
 * Immutable summary of one group member, combining profile fields with verified and online status.
 */
package com.tallera.data.model

/**
 * Only userId and name are required, premiumPlan defaults to the string FREE, and role defaults to
 * null.
 */
data class ExploreGroupMemberSummary(
    val userId: Long,
    val name: String,
    val username: String? = null,
    val photoUrl: String? = null,
    val verified: Boolean = false,
    val online: Boolean = false,
    val lastActiveAt: String? = null,
    val premiumPlan: String = "FREE",
    val role: String? = null
)
