/*
 * Closes the add-photo sheet, then launches the visual media picker restricted to images. The
 * chosen photos arrive as a List<Uri> in the launcher's own result callback, not here.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabPickGalleryPhotos(
    private val addPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val showAddPhotoSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The sheet flag is cleared before launching, so the sheet is already closed when the
        // picker returns.
        showAddPhotoSheet.value = false
        addPhotoGalleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
