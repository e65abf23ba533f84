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
        // Uses id, then _id. If both are null, the reaction is sent with an empty id.
        viewModel.addReaction(message.id ?: message._id ?: "", emoji)
    }
}
