/*
 * Flips the shared flag on every call, so two calls in a row bring it back to where it started.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

// Action class for Formatting bar toggle
internal class GroupChatToggleFormattingBar(
    private val showFormattingBar: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        showFormattingBar.value = !showFormattingBar.value
    }
}
