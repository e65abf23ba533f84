package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.repository.MatchRepository
import com.tallera.util.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDateTime
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class ExploreGroupsViewModel @Inject constructor(
    private val matchRepository: MatchRepository,
    private val sessionManager: SessionManager
) : ViewModel() {

    // ─── State ──────────────────────────────────────────────────

    // Cached id of the logged-in user; 0 until first read from the session
    private var currentUserId = 0L

    private val _messages = MutableStateFlow<List<ExploreGroupMessage>>(emptyList())

    private val _errorMessage = MutableStateFlow<String?>(null)

    private val _textFormatting = MutableStateFlow(TextFormattingState())

    // ─── Send ───────────────────────────────────────────────────

    fun sendMessage(
        groupId: String,
        content: String,
        replyToId: String? = null,
        isWithoutSound: Boolean = false,
        isViewOnce: Boolean = false,
        autoDeleteHours: Int = 0
    ) {
        // Formatting is read synchronously when the call is made, so a toggle changed while the
        // coroutine runs does not affect this message.
        val fmt = _textFormatting.value
        val formattedContent = applyGroupFormatting(content, fmt)

        viewModelScope.launch {
            // A stored 0 counts as not loaded, so the session is read again; if the session holds
            // no id, 0 is cached and the session is re-read on the next send.
            val uid = currentUserId.takeIf { it != 0L }
                ?: (sessionManager.getUserId().first() ?: 0L).also { currentUserId = it }

            // Optimistic UI
            val temp = ExploreGroupMessage(
                id = "temp_${System.currentTimeMillis()}",
                groupId = groupId,
                senderId = uid,
                content = formattedContent,
                replyToId = replyToId,
                createdAt = LocalDateTime.now().toString(),
                isViewOnce = isViewOnce,
                isWithoutSound = isWithoutSound
            )
            // The placeholder goes first so the newest message shows at the top before the server
            // answers; its "temp_" id is what the success and failure branches use to find and
            // drop it.
            _messages.value = listOf(temp) + _messages.value

            // Map autoDeleteHours → autoDeleteDays (other values disable auto-delete)
            val autoDeleteDays = when (autoDeleteHours) {
                // Only these three hour counts map to whole days (24 → 1, 168 → 7, 720 → 30); any
                // other value, including 0, sends null.
                24   -> 1
                168  -> 7
                720  -> 30
                else -> null
            }

            // Runs after the placeholder is inserted, so on success the server copy replaces it;
            // the filter also drops any copy of sent.id already in the list, so the message never
            // appears twice.
            matchRepository.sendExploreGroupMessage(
                groupId = groupId,
                content = formattedContent,
                replyToId = replyToId,
                isWithoutSound = isWithoutSound,
                isViewOnce = isViewOnce,
                autoDeleteDays = autoDeleteDays
            ).onSuccess { sent ->
                _messages.value = listOf(sent) + _messages.value.filter { it.id != temp.id && it.id != sent.id }
            }.onFailure { e ->
                _messages.value = _messages.value.filter { it.id != temp.id }
                _errorMessage.value = e.message ?: "Erro ao enviar mensagem"
            }
        }
    }

    // ─── Delete message ─────────────────────────────────────────

    fun deleteMessage(groupId: String, messageId: String) {
        viewModelScope.launch {
            matchRepository.deleteExploreGroupMessage(groupId, messageId).onSuccess {
                _messages.value = _messages.value.map {
                    if (it.id == messageId)
                        // Only the local copy is rewritten after the server confirms the delete;
                        // the entry stays in the list with deletedAt set instead of being removed.
                        it.copy(content = "[mensagem deletada]", deletedAt = LocalDateTime.now().toString())
                    else it
                }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao deletar mensagem" }
        }
    }

    // ─── Edit message ────────────────────────────────────────────

    fun editMessage(groupId: String, messageId: String, newContent: String) {
        viewModelScope.launch {
            // The update is matched by the returned id, so if that id is not in the list nothing
            // changes.
            matchRepository.editExploreGroupMessage(groupId, messageId, newContent).onSuccess { updated ->
                _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao editar mensagem" }
        }
    }

    // ─── React ──────────────────────────────────────────────────

    fun reactMessage(groupId: String, messageId: String, emoji: String) {
        viewModelScope.launch {
            matchRepository.reactExploreGroupMessage(groupId, messageId, emoji).onSuccess { updated ->
                _messages.value = _messages.value.map { if (it.id == updated.id) updated else it }
            }.onFailure { e -> _errorMessage.value = e.message ?: "Erro ao reagir" }
        }
    }

}
