/*
 * Wraps a photo-picker launcher as a plain callback. Each call opens the system picker limited to
 * images, and the chosen Uri, or null, goes to the launcher's result handler.
 */
package com.tallera.ui.screen.main

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class PickMainPhotoAction(private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>) : () -> Unit { override fun invoke(): Unit { launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) } }
