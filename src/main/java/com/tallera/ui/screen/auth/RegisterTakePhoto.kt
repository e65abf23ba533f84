/*
 * Camera choice in the registration photo sheet: closes the sheet, then requests CAMERA through
 * the launcher; what a grant leads to depends on the launcher's own result callback.
 */
package com.tallera.ui.screen.auth

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class RegisterTakePhoto(
    private val cameraPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val showPhotoSheetState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        setRegisterShowPhotoSheet(showPhotoSheetState, false)
        cameraPermLauncher.launch(Manifest.permission.CAMERA)
    }
}
