package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/** Cierra el visor de imagen a pantalla completa. */
internal class GroupChatCloseFullScreenImage(
    private val fullScreenImage: MutableState<String?>
) : () -> Unit {
    /**
     * Behaves the same as GroupChatDismissFullScreenImage, since both only set the shared image
     * state to null.
     */
    override fun invoke() {
        // Null means no image is open, which closes the viewer.
        fullScreenImage.value = null
    }
}
