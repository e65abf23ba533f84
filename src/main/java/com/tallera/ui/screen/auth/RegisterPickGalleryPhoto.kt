/*
 * Gallery choice in the registration photo sheet: closes the sheet first, then asks for the
 * image-reading permission through the launcher, whose registered result callback decides what
 * follows.
 */
package com.tallera.ui.screen.auth

import android.Manifest
import android.os.Build

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class RegisterPickGalleryPhoto(
    private val galleryPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val showPhotoSheetState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setRegisterShowPhotoSheet(showPhotoSheetState, false)
        // Android 13 (API 33, TIRAMISU) reads images under READ_MEDIA_IMAGES, so only older
        // versions still ask for READ_EXTERNAL_STORAGE.
        val galleryPerm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        galleryPermLauncher.launch(galleryPerm)
    }
}
