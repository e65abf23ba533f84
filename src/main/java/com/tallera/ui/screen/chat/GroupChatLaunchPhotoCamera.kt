/*
 * Closes the camera chooser, then calls launchCamera in "PHOTO" mode. It passes along the context,
 * the permission, picture and video launchers, and both pending URI holders.
 */
package com.tallera.ui.screen.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class GroupChatLaunchPhotoCamera(
    private val showCameraChooser: MutableState<Boolean>,
    private val context: Context,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val videoCaptureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val pendingPhotoUri: MutableState<Uri?>,
    private val pendingVideoUri: MutableState<Uri?>,
) : () -> Unit {
    override fun invoke() {
        // The chooser flag is cleared first, so the chooser is closed whatever launchCamera then
        // does.
        showCameraChooser.value = false
        launchCamera(context, cameraPermissionLauncher, takePictureLauncher, videoCaptureLauncher, pendingPhotoUri, pendingVideoUri, "PHOTO")
    }
}
