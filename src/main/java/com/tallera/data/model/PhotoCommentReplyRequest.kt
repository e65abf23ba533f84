/*
 * Wraps the reply text that MatchRepository.replyPhotoComment sends for a photo comment.
 */
package com.tallera.data.model

data class PhotoCommentReplyRequest(val text: String)
