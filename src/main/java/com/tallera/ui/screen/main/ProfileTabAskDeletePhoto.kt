/*
 * Click handler that writes the tapped photo's id into the shared state, opening that photo's
 * dialog.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.data.model.PhotoInfo

internal class ProfileTabAskDeletePhoto(
    private val photo: PhotoInfo,
    private val showDeleteConfirm: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = photo.id
    }
}
