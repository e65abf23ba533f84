/*
 * Closes the add-photo sheet, then requests the CAMERA permission through the launcher. The
 * granted Boolean arrives in that launcher's callback; this class does not open the camera.
 */
package com.tallera.ui.screen.main

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class RedesignedProfileTabTakePhoto(
    private val addCameraPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val showAddPhotoSheet: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAddPhotoSheet.value = false
        addCameraPermission.launch(Manifest.permission.CAMERA)
    }
}
