package com.tallera.data.repository

import com.tallera.data.model.ChatMessage
import com.tallera.util.ChatWebSocketListener
import com.tallera.util.ChatWebSocketManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow

@Singleton
class WebSocketChatRepository @Inject constructor(
    private val webSocketManager: ChatWebSocketManager
) {
    private val _connectionState = MutableStateFlow(false)
    val connectionState: StateFlow<Boolean> = _connectionState.asStateFlow()

    private val _typingEvents = MutableStateFlow<Pair<Long, String>?>(null) // userId, matchId
    val typingEvents: StateFlow<Pair<Long, String>?> = _typingEvents.asStateFlow()

    private val _readEvents = MutableStateFlow<Pair<String, Long>?>(null) // matchId, readByUserId
    val readEvents: StateFlow<Pair<String, Long>?> = _readEvents.asStateFlow()

    /**
     * One manager serves all chats, so collecting this for a second match while another flow is
     * active shares that connection.
     */
    fun connectAndListen(matchId: String): Flow<ChatMessage> = callbackFlow {
        val listener = object : ChatWebSocketListener {
            override fun onConnected() {
                _connectionState.value = true
            }

            override fun onMessage(message: ChatMessage) {
                // trySend drops the message without suspending if the channel is closed or full.
                trySend(message)
            }

            override fun onTyping(userId: Long, matchId: String) {
                _typingEvents.value = Pair(userId, matchId)
            }

            override fun onAllRead(matchId: String, byUserId: Long) {
                _readEvents.value = Pair(matchId, byUserId)
            }

            override fun onDisconnected() {
                _connectionState.value = false
            }

            override fun onError(error: String) {
                // An error may have dropped the connection (a retry follows): the state follows
                // the manager's.
                _connectionState.value = webSocketManager.getIsConnected()
            }
        }
        webSocketManager.connect(matchId, listener)

        // Runs when the collector cancels; it closes the shared socket and clears all state so a
        // later chat does not see stale typing or read events. A chat that has connected since
        // keeps the socket.
        awaitClose {
            if (webSocketManager.isListening(listener)) {
                webSocketManager.disconnect()
                _connectionState.value = false
                _typingEvents.value = null
                _readEvents.value = null
            }
        }
    }

    fun sendMessage(senderId: Long, matchId: String, content: String, type: String = "TEXT") {
        webSocketManager.sendMessage(senderId, matchId, content, type)
    }

    /**
     * Unlike closing the flow, this leaves the last typing and read events in place.
     */
    fun disconnect() {
        webSocketManager.disconnect()
        _connectionState.value = false
    }

    fun sendTyping(senderId: Long, matchId: String) {
        webSocketManager.sendTyping(senderId, matchId)
    }

    fun isWebSocketConnected(): Boolean = webSocketManager.getIsConnected()

    /** True while the shared socket serves the chat of [matchId]. */
    fun isListeningTo(matchId: String?): Boolean = webSocketManager.isListeningTo(matchId)
}
