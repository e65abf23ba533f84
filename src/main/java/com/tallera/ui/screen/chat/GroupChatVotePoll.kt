/*
 * Sends a vote for one option index of a single poll message through the view model, and does
 * nothing while the message has no id.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

internal class GroupChatVotePoll(
    private val message: ExploreGroupMessage,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String
) : (Int) -> Unit {
    override fun invoke(idx: Int) {
        val msgId = message.id ?: return
        viewModel.votePoll(groupId, msgId, idx)
    }
}
