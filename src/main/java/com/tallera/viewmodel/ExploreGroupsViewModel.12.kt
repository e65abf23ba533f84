package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import com.tallera.util.SessionManager
import java.time.LocalDateTime
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ExploreGroupsViewModel(
    private val matchRepository: MatchRepository,
    private val sessionManager: SessionManager
) : ViewModel() {
    // Cached signed-in user id; 0 means not loaded yet
    private var currentUserId: Long = 0L
    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())
    private val _isStickerPickerVisible = MutableStateFlow(false)
    private val _gifResults = MutableStateFlow<List<String>>(emptyList())
    private val _gifQuery = MutableStateFlow("")
    private val _isGifPickerVisible = MutableStateFlow(false)
    private val _messageReadBy = MutableStateFlow<Map<String, List<ExploreGroupMemberSummary>>>(emptyMap())

    fun toggleStickerPicker() {
        _isStickerPickerVisible.value = !_isStickerPickerVisible.value
    }

    fun sendSticker(groupId: String, packId: String, stickerId: String, animated: Boolean = false, stickerUrl: String? = null) {
        viewModelScope.launch {
            matchRepository.sendSticker(groupId, packId, stickerId, animated, stickerUrl)
            // The picker closes once the repository call returns, whatever its result.
            _isStickerPickerVisible.value = false
        }
    }

    fun toggleGifPicker() {
        _isGifPickerVisible.value = !_isGifPickerVisible.value
    }

    fun searchGifs(query: String) {
        _gifQuery.value = query
        viewModelScope.launch {
            val result = matchRepository.searchGifs(query)
            // A failed search clears the results rather than keeping the previous ones; responses
            // are not checked against the latest query, so an earlier request finishing late can
            // overwrite newer results.
            _gifResults.value = result.getOrNull() ?: emptyList()
        }
    }

    fun loadTrendingGifs() {
        viewModelScope.launch {
            val result = matchRepository.searchGifs("trending")
            _gifResults.value = result.getOrNull() ?: emptyList()
        }
    }

    fun sendGif(groupId: String, gifUrl: String) {
        viewModelScope.launch {
            // Falls back to the session store only while the cached id is still 0; a null id from
            // the session becomes 0 as well, so the lookup repeats on the next send.
            val senderId = if (currentUserId != 0L) currentUserId else sessionManager.getUserId().first() ?: 0L
            currentUserId = senderId
            // Optimistic placeholder shown until the server confirms the message
            val tempMessage = ExploreGroupMessage(
                id = "temp_${System.currentTimeMillis()}",
                groupId = groupId,
                senderId = senderId,
                messageType = "GIF",
                messageKind = "GIF",
                mediaUrl = gifUrl,
                createdAt = LocalDateTime.now().toString()
            )
            // Newest messages sit at the head of the list, so the placeholder is prepended.
            _messages.value = listOf(tempMessage) + _messages.value
            val result = matchRepository.sendExploreGroupMessage(groupId = groupId, content = "GIF", messageKind = "GIF", mediaUrl = gifUrl)
            result.onSuccess { sent ->
                _messages.value = listOf(sent) + _messages.value.filter { it.id != tempMessage.id && it.id != sent.id }
            }.onFailure {
                // On failure the placeholder is removed and nothing is retried; the picker still
                // closes below.
                _messages.value = _messages.value.filter { it.id != tempMessage.id }
            }
            _isGifPickerVisible.value = false
        }
    }

    fun shareContact(groupId: String, contactUserId: Long) {
        viewModelScope.launch {
            matchRepository.shareContact(groupId, contactUserId)
        }
    }

    fun loadMessageReadBy(groupId: String, messageId: String) {
        viewModelScope.launch {
            val result = matchRepository.getMessageReadBy(groupId, messageId)
            result.onSuccess { readBy ->
                val current = _messageReadBy.value.toMutableMap()
                // Missing or mistyped fields fall back to 0, empty name, null or false instead of
                // failing the whole list.
                current[messageId] = readBy.map { data: Map<String, Any> ->
                    ExploreGroupMemberSummary(
                        userId = (data["userId"] as? Number)?.toLong() ?: 0L,
                        name = data["name"] as? String ?: "",
                        username = data["username"] as? String,
                        photoUrl = data["photoUrl"] as? String,
                        isVerified = data["verified"] as? Boolean ?: false
                    )
                }
                _messageReadBy.value = current
            }
        }
    }
}
