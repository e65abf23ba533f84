/*
 * Asks the view model to delete the photo whose id was captured at construction, then clears the
 * shared id to close the dialog.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.PhotoUploadViewModel

internal class ProfileTabConfirmDeletePhoto(
    private val photoVm: PhotoUploadViewModel,
    private val photoId: Long,
    private val showDeleteConfirm: MutableState<Long?>
) : () -> Unit {
    override fun invoke() {
        photoVm.deletePhoto(photoId)
        showDeleteConfirm.value = null
    }
}
