/*
 * Closes the overflow menu, then hands the group id and onBack to the view model's leaveGroup.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Sale del grupo y vuelve atras.
 */
internal class GroupChatLeaveGroup(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val onBack: () -> Unit,
    private val showMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setShowMenu(showMenu, false)
        // This class never calls onBack itself; going back is left to leaveGroup.
        viewModel.leaveGroup(groupId, onBack)
    }
}
