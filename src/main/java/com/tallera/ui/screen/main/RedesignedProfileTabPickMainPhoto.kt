/*
 * Each invocation launches a new image-only request. The result type is a nullable Uri, handled in
 * the launcher's own callback, so that callback has to accept null when no image is chosen.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

// Opens the gallery picker for the main photo, images only
internal class RedesignedProfileTabPickMainPhoto internal constructor(
    private val mainPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {

    override fun invoke() {
        mainPhotoGalleryLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}
