/*
 * Stores the tapped image URL in the shared full-screen image state, replacing any URL already
 * there.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class GroupChatOpenFullScreenImage(
    private val fullScreenImage: MutableState<String?>
) : (String) -> Unit {
    /**
     * 處理點開全螢幕圖片的請求。
     */
    override fun invoke(url: String) {
        fullScreenImage.value = url
    }
}
