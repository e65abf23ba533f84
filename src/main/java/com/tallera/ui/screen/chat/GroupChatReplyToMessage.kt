/*
 * Sets the shared replyTo state to the captured message, replacing any message already being
 * replied to.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMessage

internal class GroupChatReplyToMessage(
    private val message: ExploreGroupMessage,
    private val replyTo: MutableState<ExploreGroupMessage?>
) : () -> Unit {
    /**
     * 設定要回覆的訊息對象。
     */
    override fun invoke() {
        replyTo.value = message
    }
}
