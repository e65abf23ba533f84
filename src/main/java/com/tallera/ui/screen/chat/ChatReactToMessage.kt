package com.tallera.ui.screen.chat

import com.tallera.data.model.ChatMessage
import com.tallera.viewmodel.ChatViewModel

/**
 * Built per message, so the emoji is the only thing supplied when it is invoked.
 */
internal class ChatReactToMessage(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : Function1<String, Unit> {
    override fun invoke(emoji: String) {
        // Uses id, then _id. A message with neither is not reacted to.
        (message.id ?: message._id)?.let { viewModel.addReaction(it, emoji) }
    }
}
