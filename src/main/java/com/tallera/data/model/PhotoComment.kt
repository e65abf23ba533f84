/*
 * A comment on one photo, identified by owner id and photo key; reply status defaults to NONE and
 * every reply field to null.
 */
package com.tallera.data.model

data class PhotoComment(
    val id: String,
    val photoOwnerId: Long,
    val photoKey: String,
    val authorId: Long,
    val text: String,
    val createdAt: String? = null,
    val replyStatus: String = "NONE",
    val repliedAt: String? = null,
    val replyMatchId: Long? = null,
    val replyDmId: String? = null
)
