package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

// Action class for View once toggle
internal class GroupChatToggleViewOnce(
    private val isViewOnce: MutableState<Boolean>
) : Function0<Unit> {
    /**
     * Each call flips the flag, so two calls restore the previous value.
     */
    override fun invoke() {
        // Writing the state recomposes everything that reads isViewOnce with the flipped value.
        isViewOnce.value = !isViewOnce.value
    }
}
