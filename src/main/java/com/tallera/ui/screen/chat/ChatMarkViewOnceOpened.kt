/*
 * When called, marks the message opened in the view model by its id, falling back to _id; a
 * message with neither is skipped.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.ChatMessage
import com.tallera.viewmodel.ChatViewModel

internal class ChatMarkViewOnceOpened(
    private val message: ChatMessage,
    private val viewModel: ChatViewModel
) : Function0<Unit> {
    override fun invoke() {
        (message.id ?: message._id)?.let { viewModel.markViewOnceOpened(it) }
    }
}
