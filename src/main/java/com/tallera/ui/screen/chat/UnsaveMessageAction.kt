/*
 * Each call forwards the group id and the saved message's id to the view model's unsaveMessage,
 * with no checks of its own.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.SavedMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

internal class UnsaveMessageAction(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val savedMsg: SavedMessage,
) : () -> Unit {
    override fun invoke() {
        viewModel.unsaveMessage(groupId, savedMsg.messageId)
    }
}
