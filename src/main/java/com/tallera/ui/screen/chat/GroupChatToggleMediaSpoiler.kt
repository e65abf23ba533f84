package com.tallera.ui.screen.chat

import com.tallera.viewmodel.ExploreGroupsViewModel

// Action class for Media spoiler toggle
internal class GroupChatToggleMediaSpoiler(
    private val viewModel: ExploreGroupsViewModel
) : Function0<Unit> {
    /**
     * Holds only the view model, so the spoiler state lives there and not in this composable.
     */
    override fun invoke() {
        // No argument is passed, so the view model alone decides what the toggle changes.
        viewModel.toggleMediaSpoiler()
    }
}
