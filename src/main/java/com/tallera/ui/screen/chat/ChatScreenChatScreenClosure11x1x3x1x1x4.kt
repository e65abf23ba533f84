package com.tallera.ui.screen.chat

import android.content.Context

import com.tallera.data.model.ChatMessage
import com.tallera.viewmodel.ChatViewModel

internal class ChatScreenChatScreenClosure11x1x3x1x1x4(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage,
    private val context: Context
) : Function0<Unit> {
    /**
     * Passes the captured context through so the retry can use it.
     */
    override fun invoke() {
        val viewModel = viewModel
        val message = message
        val context = context
        // Hands the whole message to the view model, not just its id.
        viewModel.retryFailedMessage(message, context)
    }
}
