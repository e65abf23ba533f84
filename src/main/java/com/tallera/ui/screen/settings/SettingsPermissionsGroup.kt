/*
 * Builds the permissions card, with one row per runtime permission and a last row that opens the
 * app's system settings page. Each row reads its granted state from the system while composing.
 * Each request goes through its own launcher, which the screen owns. A result makes the screen
 * compose this group again, so every check is read fresh. Permission rows that are already granted
 * ignore taps.
 */
package com.tallera.ui.screen.settings

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tallera.util.NotificationPermissionManager

internal class SettingsPermissionsGroup(
    private val context: Context,
    private val notificationPermissionManager: NotificationPermissionManager,
    private val locationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val microphonePermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val mediaPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        SettingsGroup {
            // Only ACCESS_FINE_LOCATION is checked and requested here.
            PermissionItem(
                emoji = "📍",
                title = "Localização",
                isGranted = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION),
                onRequest = SettingsRequestLocation(locationPermissionLauncher)
            )
            PermissionItem(
                emoji = "📷",
                title = "Câmera",
                isGranted = hasPermission(context, Manifest.permission.CAMERA),
                onRequest = SettingsRequestCamera(cameraPermissionLauncher)
            )
            PermissionItem(
                emoji = "🎤",
                title = "Microfone",
                isGranted = hasPermission(context, Manifest.permission.RECORD_AUDIO),
                onRequest = SettingsRequestMicrophone(microphonePermissionLauncher)
            )
            // mediaPermission is called for both the check and the request, so they always name
            // the same permission: READ_MEDIA_IMAGES on Android 13+ and READ_EXTERNAL_STORAGE
            // before that.
            PermissionItem(
                emoji = "🖼️",
                title = "Fotos e arquivos",
                isGranted = hasPermission(context, mediaPermission()),
                onRequest = { mediaPermissionLauncher.launch(mediaPermission()) }
            )
            // On devices before Android 13 this reflects whether notifications are enabled,
            // because no runtime permission exists there.
            PermissionItem(
                emoji = "🔔",
                title = "Notificações",
                isGranted = notificationPermissionManager.isPermissionGranted(),
                onRequest = {
                    val permission = notificationPermissionManager.getPermission()
                    if (permission != null) {
                        notificationPermissionLauncher.launch(permission)
                    } else {
                        // With no permission to request, the tap opens the app's details page,
                        // where notifications can be switched on.
                        context.openAppSettings()
                    }
                }
            )
            // This row always opens the system page, whatever the permission states are.
            SettingsItem(
                emoji = "⚙️",
                title = "Abrir permissões no sistema",
                onClick = { context.openAppSettings() }
            )
        }
    }
}
