/*
 * Handles the mute button. A muted group is unmuted at once through the view model with 0L;
 * otherwise the only effect is to ask for the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Quita el silencio o abre dialogo de mute.
 */
internal class GroupChatToggleMute(
    private val isMuted: Boolean,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // isMuted is copied at construction, so the instance has to be rebuilt when the group's
        // mute state changes.
        if (isMuted) {
            viewModel.toggleGroupMute(groupId, 0L)
        } else {
            setShowMuteDialog(showMuteDialog, true)
        }
    }
}
