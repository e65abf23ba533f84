/*
 * Calls toggleGroupMute with 480L for the group, then hides the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Mutea 8 horas desde el dialogo.
 */
internal class GroupChatMuteEightHours(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // GroupChatMuteOneHour, OneDay, OneWeek and OneYear have this same shape; only the number
        // passed differs.
        viewModel.toggleGroupMute(groupId, 480L)
        setShowMuteDialog(showMuteDialog, false)
    }
}
