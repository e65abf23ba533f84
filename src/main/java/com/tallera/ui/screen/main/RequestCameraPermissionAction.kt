/*
 * Each call requests the CAMERA permission through the launcher, whose handler receives the
 * Boolean grant result.
 */
package com.tallera.ui.screen.main

import android.Manifest

import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestCameraPermissionAction(private val launcher: ManagedActivityResultLauncher<String, Boolean>) : () -> Unit { override fun invoke(): Unit { launcher.launch(Manifest.permission.CAMERA) } }
