/*
 * Sets the flag that shows the camera chooser; GroupChatLaunchPhotoCamera clears it again when
 * photo is picked.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class GroupChatOpenCameraChooser(
    private val showCameraChooser: MutableState<Boolean>
) : () -> Unit {
    /**
     * 顯示相機選擇對話框的具體行為。
     */
    override fun invoke() {
        showCameraChooser.value = true
    }
}
