/*
 * Holds one user's emoji reaction to a post within a group.
 */
package com.tallera.data.model

data class ExploreGroupPostReaction(
    val id: String,
    val postId: String,
    val groupId: String,
    val userId: Long,
    val emoji: String,
    val reactedAt: String? = null
)
