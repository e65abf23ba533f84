/*
 * Immutable screen snapshot replaced wholesale via copy, with separate loading and replying flags,
 * the fetched comment, author and photo, and error or reply results kept until cleared.
 */
package com.tallera.ui.screen.comments

import com.tallera.data.model.PhotoComment
import com.tallera.data.model.PhotoCommentReplyResponse
import com.tallera.data.model.UserProfile

data class PhotoCommentDetailState(
    val isLoading: Boolean = false,
    val isReplying: Boolean = false,
    val comment: PhotoComment? = null,
    val authorProfile: UserProfile? = null,
    /** Resolved URL of the photo this comment refers to. */
    val photoUrl: String? = null,
    val errorMessage: String? = null,
    val replyResult: PhotoCommentReplyResponse? = null
)
