/*
 * Loads one photo comment, its author's profile and the URL of the commented photo into a
 * StateFlow, and posts replies to that comment. A load must succeed before a reply can be sent,
 * because reply reads the comment id from state. Each step runs on viewModelScope and replaces the
 * state through copy. Errors and reply results stay in state until clearError or clearReplyResult
 * resets them.
 */
package com.tallera.ui.screen.comments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.repository.MatchRepository
import com.tallera.data.repository.UserRepository
import com.tallera.util.ImageUrl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PhotoCommentDetailViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val _state = MutableStateFlow(PhotoCommentDetailState())
    val state: StateFlow<PhotoCommentDetailState> = _state.asStateFlow()

    private var loadedCommentId: String? = null

    fun load(commentId: String) {
        // Repeating a load for the same id returns early only once a comment is present, so
        // retrying after a failed first load fetches again.
        if (loadedCommentId == commentId && _state.value.comment != null) return
        loadedCommentId = commentId

        viewModelScope.launch {
            // Any earlier errorMessage is not reset here and stays until clearError.
            _state.value = _state.value.copy(isLoading = true)

            matchRepository.getPhotoComment(commentId)
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isLoading = false,
                        errorMessage = e.message ?: "Não foi possível carregar o comentário."
                    )
                    // Ends the coroutine right after recording the error.
                    return@launch
                }
                .onSuccess { comment ->
                    val authorProfile = userRepository.getPublicProfile(comment.authorId).getOrNull()
                    // Load the photo owner's profile and pick the photo whose key matches
                    // comment.photoKey, falling back to the owner's first photo.
                    val ownerProfile = userRepository.getPublicProfile(comment.photoOwnerId).getOrNull()
                    // Matching is by substring, so with photos ["u1/abc.jpg", "u1/xyz.jpg"] and
                    // photoKey "xyz" the second is picked; if the owner lookup fails or has no
                    // photos, photoUrl is null.
                    val photoUrl = ownerProfile?.photos
                        ?.firstOrNull { it.contains(comment.photoKey) }
                        ?.let { ImageUrl.resolve(it) }
                        ?: ownerProfile?.photos?.firstOrNull()?.let { ImageUrl.resolve(it) }

                    _state.value = _state.value.copy(
                        isLoading = false,
                        comment = comment,
                        authorProfile = authorProfile,
                        photoUrl = photoUrl
                    )
                }
        }
    }

    fun reply(text: String) {
        // With no comment loaded or blank text, nothing launches and isReplying stays false.
        val commentId = _state.value.comment?.id ?: return
        if (text.isBlank()) return

        viewModelScope.launch {
            _state.value = _state.value.copy(isReplying = true)

            matchRepository.replyPhotoComment(commentId, text)
                .onFailure { e ->
                    _state.value = _state.value.copy(
                        isReplying = false,
                        errorMessage = e.message ?: "Falha ao enviar resposta."
                    )
                    return@launch
                }
                .onSuccess { response ->
                    // After the reply, refresh the comment to display the new reply.
                    matchRepository.getPhotoComment(commentId).getOrNull()?.let { updated ->
                        _state.value = _state.value.copy(comment = updated)
                    }
                    // isReplying clears only after both the reply and the refresh have finished.
                    _state.value = _state.value.copy(isReplying = false, replyResult = response)
                }
        }
    }

    fun clearError() { _state.value = _state.value.copy(errorMessage = null) }
    fun clearReplyResult() { _state.value = _state.value.copy(replyResult = null) }
}
