/*
 * Immutable comment on a group post that refers to both postId and groupId.
 */
package com.tallera.data.model

/**
 * Unlike the post's content, a comment's content is non-null and has no default.
 */
data class ExploreGroupPostComment(
    val id: String,
    val postId: String,
    val groupId: String,
    val authorId: Long,
    val content: String,
    val createdAt: String? = null
)
