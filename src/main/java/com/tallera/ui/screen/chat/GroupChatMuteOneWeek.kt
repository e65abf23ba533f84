/*
 * Calls toggleGroupMute with 10080L for the group, then hides the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Mutea 7 dias desde el dialogo.
 */
internal class GroupChatMuteOneWeek(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // GroupChatMuteOneHour, EightHours, OneDay and OneYear share this shape; only the number
        // passed differs.
        viewModel.toggleGroupMute(groupId, 10080L)
        setShowMuteDialog(showMuteDialog, false)
    }
}
