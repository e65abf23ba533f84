/*
 * Builds the general settings card with a notifications row, a language row and an app-update row.
 * The class is a composable function of a LazyItemScope: the screen builds it and calls it with
 * the item's scope, which the body does not use. The update row writes the DownloadManager id into
 * a MutableState that the caller owns. It reads that state back to pick its subtitle, so the
 * subtitle switches as soon as a download is enqueued.
 */
package com.tallera.ui.screen.settings

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.tallera.util.NotificationPermissionManager

internal class SettingsGeneralGroup(
    private val notificationPermissionManager: NotificationPermissionManager,
    private val context: Context,
    private val notificationPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val updateDownloadIdState: MutableState<Long?>
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        SettingsGroup {
            SettingsItem(
                emoji = "🔔",
                title = "Notificações",
                onClick = {
                    if (notificationPermissionManager.isPermissionGranted()) {
                        // This branch covers Android 13 and up with POST_NOTIFICATIONS granted,
                        // and older devices whose notifications are enabled; nothing is requested.
                        Toast.makeText(context, "Notificações já estão ativadas", Toast.LENGTH_SHORT).show()
                    } else {
                        val permission = notificationPermissionManager.getPermission()
                        if (permission != null) {
                            // The request goes through the screen's shared launcher, and its
                            // result bumps the screen's permission counter.
                            notificationPermissionLauncher.launch(permission)
                        } else {
                            // With no runtime permission to ask for, only this toast is shown.
                            Toast.makeText(context, "Notificações ativadas", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            )
            SettingsItem(emoji = "🌐", title = "Idioma", onClick = {})
            SettingsItem(
                emoji = "⬇️",
                title = "Atualizar app",
                subtitle = if (updateDownloadIdState.value == null) "Baixar e instalar a versao mais recente" else "Baixando atualizacao...",
                onClick = {
                    if (!canInstallUnknownApps(context)) {
                        // Without install permission, the user is sent to the system page for this
                        // app, and the tap ends before any download is enqueued.
                        Toast.makeText(context, "Autorize instalar apps deste app para continuar", Toast.LENGTH_LONG).show()
                        context.openUnknownAppsSettings()
                        return@SettingsItem
                    }

                    runCatching {
                        // If enqueueing throws, control goes to onFailure, which sets the id back
                        // to null so the subtitle returns to the idle text.
                        updateDownloadIdState.value = enqueueAppUpdateDownload(context)
                        Toast.makeText(context, "Baixando atualizacao do app", Toast.LENGTH_SHORT).show()
                    }.onFailure { error ->
                        updateDownloadIdState.value = null
                        Toast.makeText(
                            context,
                            "Nao foi possivel iniciar a atualizacao: ${error.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            )
        }
    }
}
