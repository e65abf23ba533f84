/*
 * Makes one message the target of the context sheet by writing it into the shared contextMessage
 * state.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMessage

internal class GroupChatOpenMessageContext(
    private val message: ExploreGroupMessage,
    private val contextMessage: MutableState<ExploreGroupMessage?>
) : () -> Unit {
    /**
     * 設定目前操作的上下文訊息。
     */
    override fun invoke() {
        contextMessage.value = message
    }
}
