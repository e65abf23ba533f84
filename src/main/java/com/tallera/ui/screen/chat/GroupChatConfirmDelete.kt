package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Confirma el borrado de un mensaje: lo elimina si tiene id y limpia
 * el mensaje pendiente de borrar.
 */
internal class GroupChatConfirmDelete(
    private val msg: ExploreGroupMessage,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val pendingDelete: MutableState<ExploreGroupMessage?>
) : () -> Unit {
    /**
     * The message is captured when this object is built. Confirming deletes that message even if
     * pendingDelete later holds a different one.
     */
    override fun invoke() {
        // A message with a null id is never deleted. The pending state is still cleared below, so
        // the confirmation closes either way.
        msg.id?.let { viewModel.deleteMessage(groupId, it) }
        // Cleared after the delete call, so the pending message is dropped whether or not a
        // deletion was requested.
        pendingDelete.value = null
    }
}
