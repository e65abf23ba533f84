/*
 * Inverts a shared Boolean state on every call, so calling it twice restores the starting value.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class AdminToggleShowInvites(
    private val showInvitesState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showInvitesState.value = !showInvitesState.value
    }
}
