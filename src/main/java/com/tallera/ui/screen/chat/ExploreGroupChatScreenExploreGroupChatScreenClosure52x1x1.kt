package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class ExploreGroupChatScreenExploreGroupChatScreenClosure52x1x1(
    private val showCameraChooser: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Closes the camera chooser without launching anything.
     */
    override fun invoke() {
        showCameraChooser.value = false
    }
}
