/*
 * Calls toggleGroupMute with 1440L for the group, then hides the mute dialog.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Mutea 24 horas desde el dialogo.
 */
internal class GroupChatMuteOneDay(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val showMuteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // GroupChatMuteOneHour, EightHours, OneWeek and OneYear share this shape; only the number
        // passed differs.
        viewModel.toggleGroupMute(groupId, 1440L)
        setShowMuteDialog(showMuteDialog, false)
    }
}
