/*
 * Asks the view model to send a failed message again, passing the context it was built with.
 */
package com.tallera.ui.screen.chat

import android.content.Context

import com.tallera.data.model.ChatMessage
import com.tallera.viewmodel.ChatViewModel

internal class ChatRetryFailedMessage(
    private val viewModel: ChatViewModel,
    private val message: ChatMessage,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        viewModel.retryFailedMessage(message, context)
    }
}
