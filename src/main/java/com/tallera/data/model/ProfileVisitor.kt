/*
 * Pairs a visitor's id with an optional visit time and profile.
 */
package com.tallera.data.model

data class ProfileVisitor(
    val visitorId: Long,
    val visitedAt: String? = null,
    val profile: UserProfile? = null
)
