package com.tallera.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * _messages, _errorMessage and _isMediaSpoiler have no public read-only view here.
 */
class ExploreGroupsViewModel : ViewModel() {

    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _isUploadingMedia = MutableStateFlow(false)
    val isUploadingMedia: StateFlow<Boolean> = _isUploadingMedia.asStateFlow()
    private val _searchResults = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    val searchResults: StateFlow<List<ExploreGroupMessage>> = _searchResults.asStateFlow()
    private val _errorMessage = MutableStateFlow<String?>(null)
    private val _isMediaSpoiler = MutableStateFlow(false)

    private val matchRepository = MatchRepository()
    fun markGroupViewOnceOpened(groupId: String, messageId: String) {
        viewModelScope.launch {
            val now = LocalDateTime.now().toString()
            // The local copy is stamped before the server call, so the message shows as opened
            // even if the repository call fails; nothing rolls it back.
            _messages.value = _messages.value.map { if (it.id == messageId) it.copy(openedAt = now) else it }
            matchRepository.markExploreGroupViewOnceOpened(groupId, messageId)
        }
    }
    fun clearSearchResults() { _searchResults.value = emptyList() }
    fun searchMessagesServer(groupId: String, query: String) {
        // A blank query clears results at once and makes no server call.
        if (query.isBlank()) { _searchResults.value = emptyList(); return }
        viewModelScope.launch {
            matchRepository.searchExploreGroupMessages(groupId, query).fold(
                onSuccess = { _searchResults.value = it },
                onFailure = { _errorMessage.value = it.message ?: "Erro na busca" }
            )
        }
    }

    // Polls
    fun createPoll(groupId: String, question: String, options: List<String>, multipleChoice: Boolean, deadlineHours: Int = 0) {
        viewModelScope.launch {
            // The result is ignored, so a failed poll creation sets no error message.
            matchRepository.createExploreGroupPoll(groupId, question, options, multipleChoice, deadlineHours)
        }
    }
    fun votePoll(groupId: String, messageId: String, optionIndex: Int) {
        viewModelScope.launch {
            matchRepository.voteExploreGroupPoll(groupId, messageId, optionIndex).fold(
                onSuccess = { updated ->
                    _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
                },
                onFailure = { _errorMessage.value = it.message ?: "Erro ao votar" }
            )
        }
    }

    // Voz
    fun uploadAndSendVoice(groupId: String, uri: Uri, durationSec: Int, replyToId: String? = null, isViewOnce: Boolean = false) {
        viewModelScope.launch {
            _isUploadingMedia.value = true
            val upload = matchRepository.uploadExploreGroupMessageMedia(groupId, uri)
            upload.fold(
                onSuccess = { media ->
                    matchRepository.sendExploreGroupMessage(
                        groupId = groupId, text = "🎤 Mensagem de voz",
                        replyToId = replyToId, messageType = "AUDIO",
                        mediaUrl = media.url, mediaDurationSeconds = durationSec,
                        isViewOnce = isViewOnce,
                        isMediaSpoiler = if (_isMediaSpoiler.value) true else null
                    ).onSuccess { msg ->
                        _messages.value = listOf(msg) + _messages.value.filter { f -> f.id != msg.id }
                    }.onFailure { _errorMessage.value = it.message ?: "Erro ao enviar áudio" }
                },
                onFailure = { _errorMessage.value = it.message ?: "Falha no upload do áudio" }
            )
            // Runs after both fold branches, so the flag clears on upload failure and on send
            // failure alike; an exception thrown past fold would skip it and leave the flag true.
            _isUploadingMedia.value = false
        }
    }
}
