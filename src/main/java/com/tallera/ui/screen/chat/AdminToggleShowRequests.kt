/*
 * Inverts the shared showRequestsState flag on every call, so repeated calls switch it between
 * true and false.
 */
package com.tallera.ui.screen.chat

import androidx.compose.runtime.MutableState

internal class AdminToggleShowRequests(
    private val showRequestsState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRequestsState.value = !showRequestsState.value
    }
}
