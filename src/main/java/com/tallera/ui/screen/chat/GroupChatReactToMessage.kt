/*
 * Sends an emoji reaction for one captured message to the view model, together with the group id.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

internal class GroupChatReactToMessage(
    private val message: ExploreGroupMessage,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String
) : (String) -> Unit {
    /**
     * 處理針對訊息表情反應操作。
     */
    override fun invoke(emoji: String) {
        // A message without an id is skipped silently.
        val msgId = message.id ?: return
        viewModel.reactMessage(groupId, msgId, emoji)
    }
}
