/*
 * Gallery choice of the add-photo dialog. It first closes that dialog by clearing
 * showAddPhotoSheet, then launches the image-only picker through the given launcher, whose
 * callback receives the chosen Uris as a list.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState

internal class ProfileTabPickGalleryPhotos(
    private val addPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<Uri>>,
    private val showAddPhotoSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddPhotoSheet.value = false
        addPhotoGalleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
