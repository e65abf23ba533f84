package com.tallera.ui.screen.chat

import com.tallera.data.model.GroupPermissionSettings
import com.tallera.viewmodel.ExploreGroupsViewModel

// Slider callback: stores the chosen value, clamped to 1..30, in the group's permissions.
internal class AdminMaxMembersChange(
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String,
    private val perms: GroupPermissionSettings
) : (Float) -> Unit {
    override fun invoke(v: Float) {
        // toInt truncates toward zero before clamping, so a slider value of 7.9 stores 7, and 0.4
        // becomes 0 then clamps to 1.
        viewModel.updateGroupPermissions(groupId, perms.copy(maxMembers = v.toInt().coerceIn(1, 30)))
    }
}
