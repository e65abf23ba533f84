/*
 * Holds a required type string; matchId, messageId and dmId are optional and default to null.
 */
package com.tallera.data.model

data class PhotoCommentReplyResponse(
    val type: String,
    val matchId: Long? = null,
    val messageId: String? = null,
    val dmId: String? = null
)
