/*
 * Resets the shared photo id to null; a dialog drawn only while it is non-null then closes.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState

internal class ProfileTabCancelDeletePhoto(
    private val showDeleteConfirm: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = null
    }
}
