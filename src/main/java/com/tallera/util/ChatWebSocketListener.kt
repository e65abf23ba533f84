/*
 * Callback contract for chat socket events: messages, typing, all-read receipts, errors and
 * connection changes.
 */
package com.tallera.util

import com.tallera.data.model.ChatMessage

interface ChatWebSocketListener {
    fun onMessage(message: ChatMessage)
    fun onTyping(userId: Long, matchId: String)
    fun onAllRead(matchId: String, byUserId: Long)
    fun onError(error: String)
    fun onConnected()
    fun onDisconnected()
}
