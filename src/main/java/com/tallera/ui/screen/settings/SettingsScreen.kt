/*
 * Holds the settings screen and the helpers that its groups share. SettingsScreen owns all the
 * state and the five permission launchers. It builds SettingsPermissionsGroup and
 * SettingsGeneralGroup inside LazyColumn items and hands them that state. The other rows call the
 * navigation lambdas or the two view models. View-model messages go to a snackbar, exported data
 * goes to a share dialog, and account deletion passes through a confirm dialog before
 * deleteAccount and logout.
 */
package com.tallera.ui.screen.settings

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.BuildConfig
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.NotificationPermissionManager
import com.tallera.viewmodel.AuthViewModel
import com.tallera.viewmodel.SettingsViewModel

/**
 * Each of these three classes wraps one launcher as a no-argument function that requests a single
 * fixed permission, and the permissions group passes them as onRequest.
 */
internal class SettingsRequestLocation(private val launcher: ManagedActivityResultLauncher<String, Boolean>) : () -> Unit {
    override fun invoke() = launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
}
internal class SettingsRequestCamera(private val launcher: ManagedActivityResultLauncher<String, Boolean>) : () -> Unit {
    override fun invoke() = launcher.launch(Manifest.permission.CAMERA)
}
internal class SettingsRequestMicrophone(private val launcher: ManagedActivityResultLauncher<String, Boolean>) : () -> Unit {
    override fun invoke() = launcher.launch(Manifest.permission.RECORD_AUDIO)
}

/**
 * Queried on every call, so each row shows the state as of its latest composition.
 */
internal fun hasPermission(context: Context, permission: String) =
    ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

/** The permission that reads the user's photos: by media type from Android 13. */
internal fun mediaPermission(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, and the package URI opens
 * this app's own details page.
 */
internal fun Context.openAppSettings() {
    startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * The update row checks this before it enqueues anything.
 */
internal fun canInstallUnknownApps(context: Context) = context.packageManager.canRequestPackageInstalls()

internal fun Context.openUnknownAppsSettings() {
    // Opens the system page where the user lets this app install other apps, scoped to this
    // package.
    startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Hands the app update's file (BuildConfig.APP_UPDATE_URL) to the system's DownloadManager; returns its download id. */
internal fun enqueueAppUpdateDownload(context: Context): Long {
    // The APK is saved in the app's external files Downloads folder under the fixed name
    // tallera-update.apk, and its notification stays visible after completion.
    val request = DownloadManager.Request(Uri.parse(BuildConfig.APP_UPDATE_URL))
        .setTitle("TalleRa")
        .setDescription("Atualização do app")
        .setMimeType("application/vnd.android.package-archive")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "tallera-update.apk")
    // The returned id is what the update row stores to switch its subtitle.
    return context.getSystemService(DownloadManager::class.java).enqueue(request)
}

/** A card that groups settings rows. */
@Composable
internal fun SettingsGroup(content: @Composable ColumnScope.() -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = TalleRaColors.surfaceLight), shape = RoundedCornerShape(18.dp),
        modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        // Rows passed as content stack vertically inside the card.
        Column(Modifier.padding(vertical = 4.dp), content = content)
    }
}

@Composable
internal fun SettingsItem(emoji: String, title: String, subtitle: String? = null, onClick: () -> Unit) {
    // clickable comes before padding, so the whole padded row takes the tap, not just its text.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(emoji, fontSize = 20.sp)
        // weight(1f) gives the text column all the width left after the emoji.
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(title, fontWeight = FontWeight.SemiBold)
            // When subtitle is null, no second line is laid out.
            subtitle?.let { Text(it, fontSize = 12.sp, color = TalleRaColors.textSecondary) }
        }
    }
}

/** A permission with its state; tapping one not granted asks for it. */
@Composable
internal fun PermissionItem(emoji: String, title: String, isGranted: Boolean, onRequest: () -> Unit) {
    // A tap on a granted row does nothing; the subtitle reads Permitido or Toque para permitir.
    SettingsItem(emoji, title, if (isGranted) "Permitido" else "Toque para permitir") { if (!isGranted) onRequest() }
}

/**
 * Settings: the account and privacy rows, the permissions, notifications and the app update, export
 * and deletion of the account, and log out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    onOpenPremium: () -> Unit,
    onOpenLocation: () -> Unit,
    onOpenTransactionHistory: () -> Unit,
    onOpenPassport: () -> Unit,
    onOpenLifestyle: () -> Unit,
    onLogout: () -> Unit,
    notificationPermissionManager: NotificationPermissionManager,
    onEditProfile: () -> Unit,
    onOpenPhotoGallery: () -> Unit,
    onLikesYou: () -> Unit,
    onOpenVerification: () -> Unit,
    onOpenPrompts: () -> Unit,
    settingsViewModel: SettingsViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // These are collected into Compose state, so each new value from the view model recomposes the
    // screen.
    val message by settingsViewModel.message.collectAsState()
    val isLoading by settingsViewModel.isLoading.collectAsState()
    // Kept here, because SettingsGeneralGroup is a new object on every composition and would lose
    // state of its own; null means no download has been started.
    val updateDownloadIdState = remember { mutableStateOf<Long?>(null) }
    // A non-null value opens the data dialog below, and null hides it.
    var exported by remember { mutableStateOf<String?>(null) }
    var confirmDelete by remember { mutableStateOf(false) }
    // A result recomposes the screen, so each row shows its new state.
    var permissionResults by remember { mutableStateOf(0) }
    val snackbar = remember { SnackbarHostState() }
    // The granted flag is ignored: any result simply bumps the counter (0 to 1, for example), and
    // that counter is the key of the permissions item.
    val onResult: (Boolean) -> Unit = { permissionResults++ }
    // One launcher per permission row, all sharing onResult.
    val locationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    val cameraPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    val microphonePermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    val mediaPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)
    val notificationPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission(), onResult)

    // The effect restarts whenever message changes. showSnackbar suspends until the snackbar is
    // gone, so clearMessage runs only after the text has been shown.
    LaunchedEffect(message) {
        message?.let {
            snackbar.showSnackbar(it)
            settingsViewModel.clearMessage()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Configurações") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { padding ->
        LazyColumn(Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            item {
                SettingsGroup {
                    SettingsItem("✏️", "Editar perfil", onClick = onEditProfile)
                    SettingsItem("🖼️", "Minhas fotos", onClick = onOpenPhotoGallery)
                    SettingsItem("💌", "Quem curtiu você", onClick = onLikesYou)
                    SettingsItem("✅", "Verificação", "Selo de perfil verificado", onClick = onOpenVerification)
                    SettingsItem("💬", "Perguntas do perfil", onClick = onOpenPrompts)
                    SettingsItem("🌿", "Estilo de vida", onClick = onOpenLifestyle)
                }
            }
            item {
                SettingsGroup {
                    SettingsItem("📍", "Minha localização", "Atualizar a localização do perfil", onClick = onOpenLocation)
                    SettingsItem("✈️", "Passaporte", "Aparecer em outra cidade", onClick = onOpenPassport)
                    SettingsItem("👑", "Premium", onClick = onOpenPremium)
                    SettingsItem("🧾", "Histórico de transações", onClick = onOpenTransactionHistory)
                }
            }
            item {
                // When the counter changes, key discards this item's composition, so the group is
                // built again and every hasPermission check runs anew.
                key(permissionResults) {
                    SettingsPermissionsGroup(context, notificationPermissionManager, locationPermissionLauncher,
                        cameraPermissionLauncher, microphonePermissionLauncher, mediaPermissionLauncher, notificationPermissionLauncher)(this)
                }
            }
            // The group is rebuilt on each composition, and the download id survives because it
            // lives in updateDownloadIdState.
            item { SettingsGeneralGroup(notificationPermissionManager, context, notificationPermissionLauncher, updateDownloadIdState)(this) }
            item {
                SettingsGroup {
                    // exportData hands its result to the callback, which sets exported and so
                    // opens the dialog; while isLoading is true the subtitle reads Aguarde….
                    SettingsItem("📦", "Exportar meus dados", if (isLoading) "Aguarde…" else null) { settingsViewModel.exportData { exported = it } }
                    // Only raises the confirm flag; nothing is deleted until Excluir is pressed in
                    // the dialog.
                    SettingsItem("🗑️", "Excluir conta", onClick = { confirmDelete = true })
                    // onLogout is passed to logout as its callback.
                    SettingsItem("🚪", "Sair") { authViewModel.logout(onLogout) }
                }
            }
        }
    }

    // The text sits in a scroll box capped at 360 dp and can be shared as application/json text
    // through a system chooser; closing the dialog sets exported back to null.
    exported?.let { data ->
        AlertDialog(
            onDismissRequest = { exported = null },
            title = { Text("Seus dados") },
            text = { Text(data, fontSize = 11.sp, modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) },
            confirmButton = {
                TextButton(onClick = {
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_TEXT, data), "Compartilhar dados"))
                }) { Text("Compartilhar") }
            },
            dismissButton = { TextButton(onClick = { exported = null }) { Text("Fechar") } }
        )
    }
    if (confirmDelete) {
        // confirmDelete is cleared first so the dialog closes at once; logout and then onLogout
        // run in the callback given to deleteAccount.
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            title = { Text("Excluir conta?") },
            text = { Text("Seu perfil, fotos, matches e mensagens serão apagados. Isso não pode ser desfeito.") },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    settingsViewModel.deleteAccount { authViewModel.logout(onLogout) }
                }) { Text("Excluir", color = TalleRaColors.errorLight) }
            },
            dismissButton = { TextButton(onClick = { confirmDelete = false }) { Text("Cancelar") } }
        )
    }
}
