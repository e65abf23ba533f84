/*
 * Deletes one scheduled message of a group through the view model when invoked, as the row's
 * delete button does.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.ExploreGroupMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

/** Remove a mensagem agendada. */
internal class ScheduledMessageDeleteAction(
    private val msg: ExploreGroupMessage,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String
) : () -> Unit {
    override fun invoke() {
        val id = msg.id
        // A message without an id is skipped silently.
        if (id != null) viewModel.deleteMessage(groupId, id)
    }
}
