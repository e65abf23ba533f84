package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class ProfileTabRedesignedRedesignedProfileTabClosure23x3x1x1(
    private val showDeleteConfirm: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        // Setting null dismisses the delete confirmation and leaves the photo untouched.
        showDeleteConfirm.value = null
    }
}
