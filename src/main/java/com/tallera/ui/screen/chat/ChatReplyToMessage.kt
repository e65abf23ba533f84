/*
 * Sets the message as the input bar's reply target and closes the context sheet in the same call.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

import com.tallera.data.model.ChatMessage

internal class ChatReplyToMessage(
    private val message: ChatMessage,
    private val replyingTo: MutableState<ChatMessage?>,
    private val contextMessage: MutableState<ChatMessage?>
) : Function0<Unit> {
    override fun invoke() {
        replyingTo.value = message
        contextMessage.value = null
    }
}
