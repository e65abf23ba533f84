/*
 * Removes one word from the banned list of the settings captured at construction, and sends that
 * edited copy to the view model. The instance must be rebuilt whenever the settings change.
 */
package com.tallera.ui.screen.chat

import com.tallera.data.model.GroupPermissionSettings
import com.tallera.viewmodel.ExploreGroupsViewModel

internal class PermissionsRemoveBannedWord(private val current: GroupPermissionSettings, private val word: String, private val viewModel: ExploreGroupsViewModel, private val groupId: String) : () -> Unit {
    override fun invoke() { val newList = current.bannedWords - word; viewModel.updateGroupPermissions(groupId, current.copy(bannedWords = newList)) }
}
