package com.tallera.ui.screen.chat

import com.tallera.data.model.GroupPermissionSettings
import com.tallera.viewmodel.ExploreGroupsViewModel

// Slider callback: stores the chosen value, clamped to 1..10, in the group's permissions.
internal class AdminMaxAdminsChange(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val perms: GroupPermissionSettings
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        // toInt truncates before clamping, so 3.99 stores 3; any value above 10 is stored as 10,
        // never rejected.
        viewModel.updateGroupPermissions(groupId, perms.copy(maxAdmins = v.toInt().coerceIn(1, 10)))
    }
}
