package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Cierra dialogo de opciones de mute.
 */
internal class GroupChatCloseMuteDialog(
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    /**
     * This only hides the dialog. The current mute state is left as it is.
     */
    override fun invoke() = setShowMuteDialog(showMuteDialog, false)
}
