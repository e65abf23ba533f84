package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

/**
 * Dismiss callback that hides the camera chooser by setting its shared visibility flag to false.
 */
internal class GroupChatCloseCameraChooser(
    private val showCameraChooser: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showCameraChooser.value = false
    }
}
