/*
 * Tap handler that first hides the add-photo sheet, then launches the given launcher with the
 * CAMERA permission name as its input.
 */
package com.tallera.ui.screen.main

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class ProfileTabTakePhoto(
    private val launcher: ManagedActivityResultLauncher<String, Boolean>,
    private val showAddPhotoSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showAddPhotoSheet.value = false
        launcher.launch(Manifest.permission.CAMERA)
    }
}
