package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

import com.tallera.data.model.ChatMessage

internal class ChatScreenChatScreenClosure11x1x3x1x1x3(
    private val message: ChatMessage,
    private val replyingTo: MutableState<ChatMessage?>,
    private val contextMessage: MutableState<ChatMessage?>
) : Function0<Unit> {
    /**
     * Marks the message as the reply target and closes the context view in the same step.
     */
    override fun invoke() {
        val contextMessage = contextMessage
        val message = message
        val replyingTo = replyingTo
        replyingTo.value = message
        contextMessage.value = null
    }
}
