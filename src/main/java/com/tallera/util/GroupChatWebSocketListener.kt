/*
 * Callbacks for group chat socket events: messages, deletions, typing, connection changes and
 * errors.
 */
package com.tallera.util

import com.tallera.data.model.ExploreGroupMessage

interface GroupChatWebSocketListener {
    fun onMessage(message: ExploreGroupMessage)
    /**
     * userName may be null.
     */
    fun onTyping(userId: Long, userName: String?)
    fun onMessageDeleted(messageId: String)
    fun onConnected()
    fun onDisconnected()
    fun onError(error: String)
}
