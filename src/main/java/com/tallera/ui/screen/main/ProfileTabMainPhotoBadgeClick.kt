/*
 * Badge tap handler: launches the given launcher with an image-only PickVisualMediaRequest. The
 * picked Uri, or null when the user cancels, goes to that launcher's own callback.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ProfileTabMainPhotoBadgeClick(
    private val mainPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    override fun invoke() {
        mainPhotoGalleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
