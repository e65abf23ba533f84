package com.tallera.ui.screen.main

import com.tallera.data.model.LikedYou
import com.tallera.data.model.Match
import com.tallera.data.model.PhotoComment
import com.tallera.data.model.ProfileVisitor

/**
 * Each variant exposes one timestamp string, so matches, likes, visits and photo comments can
 * share one list ordering. A missing time reads as "", the oldest.
 */
internal sealed class FeedItem {
    abstract val ts: String
    /**
     * A match with no messages yet falls back to its creation time.
     */
    data class M(val match: Match)         : FeedItem() { override val ts get() = match.lastMsgAt ?: match.createdAt }
    data class L(val like: LikedYou)       : FeedItem() { override val ts get() = like.createdAt.orEmpty() }
    data class V(val visitor: ProfileVisitor): FeedItem() { override val ts get() = visitor.visitedAt.orEmpty() }
    data class C(val comment: PhotoComment): FeedItem() { override val ts get() = comment.createdAt.orEmpty() }
}
