/*
 * Calls toggleGroupMute with 60L for the group, then hides the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Mutea 1 hora desde el dialogo.
 */
internal class GroupChatMuteOneHour(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // GroupChatMuteEightHours, OneDay, OneWeek and OneYear share this shape; only the number
        // passed differs.
        viewModel.toggleGroupMute(groupId, 60L)
        setShowMuteDialog(showMuteDialog, false)
    }
}
