/*
 * Calls toggleGroupMute with 525600L for the group, then hides the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Mutea 1 ano desde el dialogo.
 */
internal class GroupChatMuteOneYear(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // GroupChatMuteOneHour, EightHours, OneDay and OneWeek share this shape; only the number
        // passed differs.
        viewModel.toggleGroupMute(groupId, 525600L)
        setShowMuteDialog(showMuteDialog, false)
    }
}
