package com.tallera.ui.screen.chat

import com.tallera.data.model.ChatMessage
import com.tallera.viewmodel.ChatViewModel

internal class ChatScreenChatScreenClosure11x1x3x1x1x2(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage
) : Function1<String, Unit> {
    override fun invoke(emoji: String) {
        val viewModel = viewModel
        val message = message
        // Uses id, then _id. A message with neither is not reacted to.
        (message.id ?: message._id)?.let { viewModel.addReaction(it, emoji) }
    }
}
