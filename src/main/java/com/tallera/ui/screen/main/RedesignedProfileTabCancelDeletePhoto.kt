/*
 * Cancel handler for the delete-photo confirmation: resets the pending photo id to null without
 * deleting anything.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabCancelDeletePhoto(
    private val showDeleteConfirm: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = null
    }
}
