package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

/**
 * Cancels deletion by clearing the pending photo id.
 */
internal class MainScreenProfileTabClosure12x3x1x1(
    private val showDeleteConfirm: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = null
    }
}
