package com.tallera.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/**
 * Tells whether the app may post notifications, and which runtime permission to ask for:
 * POST_NOTIFICATIONS from Android 13 on, none before.
 */
class NotificationPermissionManager(private val context: Context) {

    fun getPermission(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null

    fun isPermissionGranted(): Boolean {
        // Below Android 13 there is no runtime permission, so the per-app notification switch
        // decides.
        val permission = getPermission() ?: return NotificationManagerCompat.from(context).areNotificationsEnabled()
        // On 13 and later only the permission is checked, not whether notifications were switched
        // off in settings.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }
}
