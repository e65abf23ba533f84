/*
 * Copies the quoted message's id into the shared scrollToMessageId state when a reply preview is
 * tapped.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMessage

internal class GroupChatJumpToQuotedMessage(
    private val replyToMessage: ExploreGroupMessage?,
    private val scrollToMessageId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // With no quoted message, or one without an id, the state is left as it was.
        val targetMsg = replyToMessage ?: return
        val targetId = targetMsg.id ?: return
        scrollToMessageId.value = targetId
    }
}
