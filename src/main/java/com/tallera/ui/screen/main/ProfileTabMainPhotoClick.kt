/*
 * Photo tap handler that does the same as ProfileTabMainPhotoBadgeClick: an image-only picker
 * launch through the given launcher, whose callback receives the Uri or null.
 */
package com.tallera.ui.screen.main

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ProfileTabMainPhotoClick(
    private val mainPhotoGalleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>
) : () -> Unit {
    override fun invoke() {
        mainPhotoGalleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
