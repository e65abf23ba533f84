/*
 * Forwards the id of an opened view-once message to the view model, together with the group id
 * fixed at construction.
 */
package com.tallera.ui.screen.chat

import com.tallera.viewmodel.ExploreGroupsViewModel

internal class GroupChatMarkViewOnceOpened(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String
) : (String) -> Unit {
    /**
     * 標記限時查看（view-once）訊息為已開啟。
     */
    override fun invoke(msgId: String) {
        viewModel.markGroupViewOnceOpened(groupId, msgId)
    }
}
