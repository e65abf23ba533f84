package com.tallera.ui.screen.chat

import androidx.compose.runtime.DisposableEffectResult
import com.tallera.util.AppMessageUiState
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Result of a DisposableEffect. Compose calls dispose once, when the effect leaves composition or
 * its keys change.
 */
class GroupChatOnDispose(
    private val viewModel: ExploreGroupsViewModel,
) : DisposableEffectResult {
    /**
     * Runs when the group chat leaves composition.
     */
    override fun dispose() {
        // The socket is closed first, then the active group chat marker is cleared, so nothing
        // keeps treating this group as open.
        viewModel.disconnectWebSocket()
        // Clears the active group chat when the user leaves it
        AppMessageUiState.setActiveGroupChat(null)
    }
}
