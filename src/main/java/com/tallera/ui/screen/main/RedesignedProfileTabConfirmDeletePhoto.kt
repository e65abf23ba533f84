/*
 * Confirm handler: asks the photo view model to delete the photo with the stored id, then resets
 * the pending-confirmation id to null.
 */
package com.tallera.ui.screen.main

import androidx.compose.runtime.MutableState
import com.tallera.viewmodel.PhotoUploadViewModel

internal class RedesignedProfileTabConfirmDeletePhoto(
    private val photoVm: PhotoUploadViewModel,
    private val photoId: Long,
    private val showDeleteConfirm: MutableState<Long?>,
) : () -> Unit {
    override fun invoke() {
        photoVm.deletePhoto(photoId)
        showDeleteConfirm.value = null
    }
}
