/*
 * Immutable group post that carries its comments and reactions inline, plus viewer-relative flags
 * such as mine and canInteract.
 */
package com.tallera.data.model

/**
 * A post built from only id, groupId and authorId has no content or media, all flags false, and
 * empty comment and reaction lists.
 */
data class ExploreGroupPost(
    val id: String,
    val groupId: String,
    val authorId: Long,
    val content: String? = null,
    val mediaUrl: String? = null,
    val createdAt: String? = null,
    val mine: Boolean = false,
    val viewerFollowsAuthor: Boolean = false,
    val canInteract: Boolean = false,
    val comments: List<ExploreGroupPostComment> = emptyList(),
    val reactions: List<ExploreGroupPostReaction> = emptyList()
)
