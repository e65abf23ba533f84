/*
 * Handles a tap on a message bubble. In multi-select mode it adds the message's id to the shared
 * selection or removes it; otherwise it stores the message as the context message, which opens its
 * sheet.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

import com.tallera.data.model.ChatMessage

internal class ChatMessageTap(
    private val isSelected: Boolean,
    private val msgId: String,
    private val message: ChatMessage,
    private val isMultiSelectMode: MutableState<Boolean>,
    private val selectedMessageIds: MutableState<Set<String>>,
    private val contextMessage: MutableState<ChatMessage?>
) : Function0<Unit> {
    override fun invoke() {
        // isSelected was captured when the bubble composed, and it decides whether this tap
        // removes the id or adds it.
        if (readMultiSelect(isMultiSelectMode)) {
                                                            val current = selectedMessageIds.value.toMutableSet()
                                                            if (isSelected) current.remove(msgId) else current.add(msgId)
                                                            selectedMessageIds.value = current
                                                            // Removing the last id ends multi-select; for
                                                            // example, deselecting the only selected message
                                                            // turns the mode off.
                                                            if (current.isEmpty()) isMultiSelectMode.value = false
                                                        } else {
                                                            contextMessage.value = message
                                                        }
    }
}
