package com.tallera.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tallera.data.model.ExploreGroup
import com.tallera.data.model.ExploreGroupMemberSummary
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.data.model.ExploreGroupPost
import com.tallera.data.repository.MatchRepository
import com.tallera.util.GroupChatWebSocketListener
import com.tallera.util.GroupChatWebSocketManager
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExploreGroupsViewModel : ViewModel() {

    private val matchRepository: MatchRepository

    private val groupWsManager: GroupChatWebSocketManager

    private val _groups: MutableStateFlow<List<ExploreGroup>>

    private val _messages: MutableStateFlow<List<ExploreGroupMessage>>

    private val _posts: MutableStateFlow<List<ExploreGroupPost>>

    private val _pinnedMessages: MutableStateFlow<List<ExploreGroupMessage>>

    private val _errorMessage: MutableStateFlow<String?>

    private val _selectedGroup: MutableStateFlow<ExploreGroup?>

    private val _groupMembers: MutableStateFlow<List<ExploreGroupMemberSummary>>

    private val _typingUsers: MutableStateFlow<Map<Long, String>>

    private val _wsConnected: MutableStateFlow<Boolean>

    private var currentGroupId: String? = null

    private var currentUserId: Long = 0L

    private var currentUserName: String? = null

    private val typingExpiryJobs = mutableMapOf<Long, Job>()

    private var lastTypingSentMs: Long = 0L

    // -------------------------------------------------------------------------
    // WebSocket connection
    // -------------------------------------------------------------------------

    fun connectWebSocket(groupId: String) {
        // Reconnecting to the same group is skipped only while the manager reports a live
        // connection. A dropped connection to the same group is opened again.
        if (currentGroupId == groupId && groupWsManager.isConnected) return
        currentGroupId = groupId

        groupWsManager.connect(groupId, object : GroupChatWebSocketListener {
            override fun onConnected() {
                _wsConnected.value = true
            }

            override fun onMessage(message: ExploreGroupMessage) {
                val current = _messages.value
                val existing = current.firstOrNull { it.id == message.id }
                // Existing ids are replaced in place so a repeated or edited message never appears
                // twice. Unknown ids are prepended, which keeps index 0 the newest message.
                _messages.value = if (existing == null) {
                    // New message — prepend latest-first
                    // Remove any matching temp_ message (optimistic send)
                    val withoutTemp = current.filterNot { msg ->
                        msg.id?.startsWith("temp_") == true &&
                            msg.senderId == message.senderId &&
                            msg.content == message.content
                    }
                    // An optimistic temp_ entry is dropped only when sender and content both match
                    // the incoming message. If the same text was sent twice before either echo
                    // arrived, the first echo removes both temp entries.
                    listOf(message) + withoutTemp
                } else {
                    // Existing message — update in place
                    current.map { if (it.id == message.id) message else it }
                }
            }

            // Deletion keeps the entry in the list and replaces its content, so positions and ids
            // stay stable.
            override fun onMessageDeleted(messageId: String) {
                _messages.value = _messages.value.map { msg ->
                    if (msg.id == messageId) msg.copy(
                        content = "[mensagem deletada]",
                        updatedAt = LocalDateTime.now().toString()
                    ) else msg
                }
            }

            override fun onTyping(userId: Long, userName: String?) {
                // The server may echo our own typing event, and it is ignored so the user never
                // sees themselves listed as typing.
                if (userId == currentUserId) return
                val name = userName ?: "Alguém"
                _typingUsers.value = _typingUsers.value + (userId to name)
                // Reset expiry timer
                typingExpiryJobs[userId]?.cancel()
                // Each typing event cancels the user's previous timer, so the name stays visible
                // until 3000 ms after that user's last event rather than after the first.
                typingExpiryJobs[userId] = viewModelScope.launch {
                    delay(3000)
                    _typingUsers.value = _typingUsers.value - userId
                    typingExpiryJobs.remove(userId)
                }
            }

            override fun onDisconnected() {
                _wsConnected.value = false
            }

            override fun onError(error: String) {
                _wsConnected.value = false
            }
        })
    }

    fun disconnectWebSocket() {
        groupWsManager.disconnect()
        currentGroupId = null
        _wsConnected.value = false
        _typingUsers.value = emptyMap()
        // Pending expiry jobs are cancelled here because the typing map has just been cleared, and
        // their late removals would only repeat that work.
        typingExpiryJobs.values.forEach { it.cancel() }
        typingExpiryJobs.clear()
    }

    fun sendTyping(groupId: String) {
        val now = System.currentTimeMillis()
        // Outgoing typing events are limited to one per 2000 ms. This is shorter than the 3000 ms
        // receiver expiry, so a peer's indicator stays on while keystrokes continue. For example,
        // events at 0, 2100 and 4200 ms keep it lit until 7200 ms.
        if (now - lastTypingSentMs < 2_000) return
        lastTypingSentMs = now
        groupWsManager.sendTyping(
            userId = currentUserId,
            userName = currentUserName?.takeIf { it.isNotBlank() } ?: "Você",
            groupId = groupId
        )
    }

    override fun onCleared() {
        super.onCleared()
        disconnectWebSocket()
    }

    // -------------------------------------------------------------------------
    // Pinned messages
    // -------------------------------------------------------------------------

    fun loadPinnedMessages(groupId: String) {
        viewModelScope.launch {
            // A failure here leaves the previous pinned list untouched and sets no error message,
            // unlike the other loaders.
            matchRepository.getPinnedExploreGroupMessages(groupId)
                .onSuccess { _pinnedMessages.value = it }
        }
    }

    fun loadMembers(groupId: String) {
        viewModelScope.launch {
            matchRepository.getExploreGroupMembers(groupId)
                .onSuccess { _groupMembers.value = it }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar membros"
                }
        }
    }

    fun loadPosts(groupId: String) {
        viewModelScope.launch {
            matchRepository
                .getExploreGroupPosts(groupId)
                .onSuccess { posts ->
                    _posts.value = posts
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar posts"
                }
        }
    }

    /** Instant UI — no network; selects the group from the cached list. */
    fun loadGroupFromList(groupId: String) {
        // This sets the selection to null when the group is not in the cached list. Callers
        // needing a guaranteed result should follow with loadGroupById.
        val hit = _groups.value.firstOrNull { it.id == groupId }
        _selectedGroup.value = hit
    }

    /** Fetches the group from the server; updates cache + selection. */
    fun loadGroupById(groupId: String) {
        viewModelScope.launch {
            matchRepository.getExploreGroup(groupId)
                .onSuccess { group ->
                    _selectedGroup.value = group
                    // The fetched group replaces its cached copy if present. Otherwise it is
                    // appended, so the list holds at most one entry per id from this path.
                    _groups.value = _groups.value.map { if (it.id == group.id) group else it }
                        .let { updated ->
                            if (updated.any { it.id == group.id }) updated else _groups.value + group
                        }
                }
                .onFailure { error ->
                    _errorMessage.value = error.message ?: "Erro ao carregar comunidade"
                }
        }
    }

}
