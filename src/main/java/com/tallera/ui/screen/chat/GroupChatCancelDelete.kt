/*
 * Dismiss handler for the delete dialog that passes null as the pending message through the shared
 * setter, so nothing is deleted.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.data.model.ExploreGroupMessage

/**
 * Cierra dialogo de borrado del mensaje.
 */
internal class GroupChatCancelDelete(
    private val pendingDelete: MutableState<ExploreGroupMessage?>
) : () -> Unit {
    override fun invoke() = setPendingDelete(pendingDelete, null)
}
