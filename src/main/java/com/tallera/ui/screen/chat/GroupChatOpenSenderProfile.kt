/*
 * Hands the message's senderId to onOpenProfile. The message is captured at construction, so each
 * bubble gets its own instance.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage

internal class GroupChatOpenSenderProfile(
    private val onOpenProfile: (Long) -> Unit,
    private val message: ExploreGroupMessage
) : () -> Unit {
    /**
     * 通知上層打開訊息發送者的個人資料。
     */
    override fun invoke() {
        onOpenProfile(message.senderId)
    }
}
