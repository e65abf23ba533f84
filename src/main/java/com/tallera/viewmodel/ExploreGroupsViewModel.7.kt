package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.repository.MatchRepository
import com.tallera.util.SessionManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository,
    private val sessionManager: SessionManager,
) : ViewModel() {

    private var currentUserId: Long = 0L

    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _posts = MutableStateFlow<List<ExploreGroupPost>>(emptyList())
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isUploadingMedia = MutableStateFlow(false)
    private val _isMediaSpoiler = MutableStateFlow(false)

    fun uploadAndSendImage(
        groupId: String,
        uri: Uri,
        caption: String? = null,
        replyToId: String? = null,
        isViewOnce: Boolean = false,
    ) {
        viewModelScope.launch {
            _isUploadingMedia.value = true
            val uploadResult = matchRepository.uploadExploreGroupMessageMedia(groupId = groupId, uri = uri)
            val uploadError = uploadResult.exceptionOrNull()
            // On upload failure nothing is sent and the uploading flag is cleared here, because
            // this path returns before the shared reset at the end.
            if (uploadError != null) {
                _errorMessage.value = uploadError.message ?: "Falha no upload"
                _isUploadingMedia.value = false
                return@launch
            }
            val media = uploadResult.getOrThrow()
            // Resolves the user id lazily and only once per ViewModel; 0 means not yet known, and
            // it stays 0 if the session has no id.
            if (currentUserId == 0L) {
                currentUserId = sessionManager.getUserId().first() ?: 0L
            }
            // A blank or missing caption becomes the placeholder "[mídia]", so the message content
            // is never empty.
            val content = caption?.takeIf { it.isNotBlank() } ?: "[mídia]"
            // Only flag the message as a spoiler when the toggle is on; otherwise leave it unset
            val shouldSpoil = if (_isMediaSpoiler.value) true else null
            val sendResult = matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = content,
                replyToId = replyToId,
                messageType = media.messageType,
                mediaUrl = media.url,
                fileName = media.fileName,
                fileSize = media.fileSize,
                isViewOnce = isViewOnce,
                isSpoiler = shouldSpoil,
            )
            sendResult.exceptionOrNull()?.let { error ->
                _errorMessage.value = error.message ?: "Erro ao enviar mídia"
            } ?: run {
                val sent = sendResult.getOrThrow()
                // Puts the sent message first and drops any copy with the same id, so a copy
                // already delivered by another path is not shown twice.
                _messages.value = listOf(sent) + _messages.value.filter { it.id != sent.id }
            }
            // Reached after both a successful and a failed send, so the uploading flag never stays
            // set once the upload succeeded.
            _isUploadingMedia.value = false
        }
    }

    fun pinMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            matchRepository.pinExploreGroupMessage(groupId, messageId)
                .onSuccess { updated ->
                    _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
                    // The pinned list is reloaded from the repository instead of being patched
                    // locally from the updated message.
                    loadPinnedMessages(groupId)
                }.onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao fixar mensagem"
                }
        }
    }

    fun createPost(groupId: String, content: String, mediaUrl: String? = null) {
        viewModelScope.launch {
            // Blank post text is sent as null, so a media-only post carries no content.
            matchRepository.createExploreGroupPost(groupId, content.takeIf { it.isNotBlank() }, mediaUrl)
                .onSuccess { created ->
                    _posts.value = listOf(created) + _posts.value.filterNot { it.id == created.id }
                }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao publicar post" }
        }
    }

    fun commentPost(groupId: String, postId: String, content: String) {
        viewModelScope.launch {
            // The new comment is not merged locally; the whole post list is reloaded so counts and
            // ordering come from the repository.
            matchRepository.commentExploreGroupPost(groupId, postId, content)
                .onSuccess { newComment ->
                    loadPosts(groupId)
                }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao comentar" }
        }
    }

    fun reactPost(groupId: String, postId: String, emoji: String) {
        viewModelScope.launch {
            matchRepository.reactExploreGroupPost(groupId, postId, emoji)
                .onSuccess { loadPosts(groupId) }
                .onFailure { error -> _errorMessage.value = error.message ?: "Erro ao reagir" }
        }
    }

}
