/*
 * Holds process-wide chat UI state as flows: whether the app is in the foreground, which
 * conversation is open, and which conversation ids are unread. Opening a conversation clears its
 * unread mark, and foreground message events go to current collectors without replay.
 */
package com.tallera.util

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

object AppMessageUiState {

    private val _appInForeground = MutableStateFlow(false)
    val appInForeground: StateFlow<Boolean> = _appInForeground.asStateFlow()

    private val _activeChatMatchId = MutableStateFlow<String?>(null)
    val activeChatMatchId: StateFlow<String?> = _activeChatMatchId.asStateFlow()

    private val _activeChatConversationId = MutableStateFlow<String?>(null)
    val activeChatConversationId: StateFlow<String?> = _activeChatConversationId.asStateFlow()

    private val _unreadChatIds = MutableStateFlow<Set<String>>(emptySet())
    val unreadChatIds: StateFlow<Set<String>> = _unreadChatIds.asStateFlow()

    /**
     * With no replay, collectors see only events emitted after they subscribe; when collectors lag
     * and all four buffer slots are full, tryEmit drops the event.
     */
    private val _foregroundEvents = MutableSharedFlow<ForegroundMessageEvent>(
        replay = 0,
        extraBufferCapacity = 4
    )
    val foregroundEvents: SharedFlow<ForegroundMessageEvent> = _foregroundEvents.asSharedFlow()

    fun setAppInForeground(isForeground: Boolean) {
        _appInForeground.value = isForeground
    }

    fun setActiveChat(matchId: String?) {
        _activeChatMatchId.value = matchId
        _activeChatConversationId.value = matchId
        matchId?.let { clearUnread(it) }
    }

    /**
     * A group id such as "42" becomes "group_42" for the open conversation and unread set; the
     * match id is left unchanged.
     */
    fun setActiveGroupChat(groupId: String?) {
        val conversationId = groupId?.let { "group_$it" }
        _activeChatConversationId.value = conversationId
        conversationId?.let { clearUnread(it) }
    }

    fun markUnread(id: String) {
        // Assigning a new set lets collectors see the change; adding an id already present leaves
        // it unchanged.
        _unreadChatIds.value = _unreadChatIds.value + id
    }

    fun clearUnread(id: String) {
        _unreadChatIds.value = _unreadChatIds.value - id
    }

    fun dispatchForegroundEvent(event: ForegroundMessageEvent) {
        _foregroundEvents.tryEmit(event)
    }
}
