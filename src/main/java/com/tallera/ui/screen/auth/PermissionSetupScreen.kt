/*
 * Shows a permission setup screen with one row per permission and a continue button that stays
 * disabled until some location permission is held. Grant state lives in a map keyed by plain
 * strings, and those keys must match the `when` branches in isGranted and request. Each row's
 * button goes through request to one of two activity-result launchers. Both callbacks ignore the
 * result they receive and rebuild the whole map by asking the system again through isGranted. On
 * first composition the screen calls onContinue at once if location is already granted.
 */
package com.tallera.ui.screen.auth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.tallera.ui.theme.TalleRaColors

/**
 * Tela de permissões.
 *
 * Pede 4 permissões (localização, câmera, galeria, notificações).
 * Localização é obrigatória para continuar. As outras são opcionais.
 */
@Composable
fun PermissionSetupScreen(onContinue: () -> Unit) {
    val context = LocalContext.current

    // Galeria usa permissão dinâmica de acordo com versão Android
    val galleryPerm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        Manifest.permission.READ_MEDIA_IMAGES
    else Manifest.permission.READ_EXTERNAL_STORAGE

    // Remembered so the list and its keys stay the same across recompositions; list order is the
    // row order on screen. A key missing from isGranted reads as not granted, and one missing from
    // request launches nothing.
    val items = remember {
        listOf(
            PermItem("location", "📍", "Localização", "Encontre pessoas perto de você (obrigatório)", required = true),
            PermItem("camera", "📷", "Câmera", "Tirar selfies e fotos de perfil", required = false),
            PermItem("gallery", "🖼️", "Galeria", "Escolher fotos do seu dispositivo", required = false),
            PermItem("notifications", "🔔", "Notificações", "Receber mensagens e novos matches", required = false)
        )
    }

    // Seeded from the system when the screen first composes. After that, only the two launcher
    // callbacks below reassign it, so the rows change only after a request returns.
    var grantedMap by remember { mutableStateOf(items.associate { it.key to isGranted(galleryPerm, context, it.key) }) }

    // Se localização já estiver concedida ao abrir esta tela, continua automaticamente.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once when the screen enters composition and not again when
        // location is granted later here; in that case the user taps the button instead. It asks
        // the system directly rather than reading grantedMap.
        if (isGranted(galleryPerm, context, "location")) {
            onContinue()
        }
    }

    // Launched with both fine and coarse location. The returned map is ignored and every key is
    // re-read, so a user who grants only coarse location still gets location marked as granted.
    val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        grantedMap = items.associate { it.key to isGranted(galleryPerm, context, it.key) }
    }

    // Shared by camera, gallery and notifications. Its callback refreshes all keys, so it does not
    // matter which permission it was launched for.
    val singleLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        grantedMap = items.associate { it.key to isGranted(galleryPerm, context, it.key) }
    }

    // Both a missing key and a false value count as not granted, which keeps the continue button
    // disabled.
    val locationGranted = grantedMap["location"] == true

    Box(modifier = Modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(72.dp))
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .background(TalleRaColors.primary.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center
            ) { Text("🔐", fontSize = 36.sp) }

            Spacer(Modifier.height(16.dp))
            Text("Permissões necessárias", color = Color.Black, fontSize = 24.sp,
                fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(
                "Para uma experiência completa, precisamos das seguintes permissões." +
                    " Você pode gerenciá-las depois nas configurações.",
                color = Color.Gray, fontSize = 13.sp, textAlign = TextAlign.Center, lineHeight = 18.sp
            )

            Spacer(Modifier.height(28.dp))

            Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
                items.forEach { item ->
                    PermRow(
                        item = item,
                        granted = grantedMap[item.key] == true,
                        onRequest = { request(locationLauncher, singleLauncher, galleryPerm, item.key) }
                    )
                }
            }

            // Takes all leftover height in the full-screen column, pushing the button block to the
            // bottom.
            Spacer(Modifier.weight(1f))

            Column(modifier = Modifier.padding(bottom = 36.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // Calls onContinue directly and checks nothing more, so the enabled flag is the
                // only gate here; the label below changes with the same flag.
                Button(
                    onClick = onContinue,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(58.dp)
                        .shadow(12.dp, RoundedCornerShape(50), spotColor = TalleRaColors.primary.copy(alpha = 0.5f)),
                    enabled = locationGranted,
                    shape = RoundedCornerShape(50),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = TalleRaColors.primary,
                        disabledContainerColor = Color.LightGray
                    )
                ) {
                    Text(
                        if (locationGranted) "CONTINUAR" else "PERMITA LOCALIZAÇÃO PARA CONTINUAR",
                        color = Color.White, fontSize = 14.sp,
                        fontWeight = FontWeight.ExtraBold, letterSpacing = 1.sp, textAlign = TextAlign.Center
                    )
                }
                Spacer(Modifier.height(12.dp))
                Text(
                    "Localização é obrigatória para mostrar pessoas próximas.",
                    color = Color.Gray, fontSize = 11.sp, textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Maps a row key to the permission to check; the location, notifications and unknown-key branches
 * return early instead of producing a permission string. For location, either permission is
 * enough: fine denied and coarse granted gives true. Below Android 13 there is no runtime
 * notification permission, so notifications always count as granted there. Any other key gives
 * false.
 */
private fun isGranted(galleryPerm: String, context: Context, key: String): Boolean {
    val perm = when (key) {
        // Approximate location, which Android 12+ lets the user grant alone, counts too.
        "location" -> return listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        "camera" -> Manifest.permission.CAMERA
        "gallery" -> galleryPerm
        "notifications" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.POST_NOTIFICATIONS else return true
        else -> return false
    }
    return ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED
}

/**
 * The `when` is a statement, so an unknown key falls through and nothing is launched. Below
 * Android 13, notifications also launch nothing, which matches isGranted reporting that row as
 * granted so its button never appears.
 */
private fun request(
    locationLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    singleLauncher: ManagedActivityResultLauncher<String, Boolean>,
    galleryPerm: String,
    key: String
) {
    when (key) {
        "location" -> locationLauncher.launch(
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        )
        "camera" -> singleLauncher.launch(Manifest.permission.CAMERA)
        "gallery" -> singleLauncher.launch(galleryPerm)
        "notifications" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            singleLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

/**
 * One permission row: icon bubble, title with an "obrigatório" badge when item.required is set,
 * subtitle, and then either a green check or a request button.
 */
@Composable
private fun PermRow(item: PermItem, granted: Boolean, onRequest: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFAFAFA), RoundedCornerShape(16.dp))
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier.size(44.dp).background(Color.White, CircleShape),
            contentAlignment = Alignment.Center
        ) { Text(item.emoji, fontSize = 22.sp) }
        Spacer(Modifier.width(12.dp))
        // Weight 1 gives the text column all width left after the icon and spacers, keeping the
        // check or button pinned to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                if (item.required) {
                    Spacer(Modifier.width(6.dp))
                    Box(
                        modifier = Modifier
                            .background(TalleRaColors.primary.copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                            .padding(horizontal = 6.dp, vertical = 1.dp)
                    ) {
                        Text("obrigatório", color = TalleRaColors.primary, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
            Text(item.subtitle, color = Color.Gray, fontSize = 12.sp, lineHeight = 16.sp)
        }
        Spacer(Modifier.width(10.dp))
        // A granted row shows only the check and no button, so a permission cannot be requested
        // again from this screen.
        if (granted) {
            Box(
                modifier = Modifier.size(36.dp).background(TalleRaColors.likeGreen, CircleShape),
                contentAlignment = Alignment.Center
            ) { Icon(Icons.Default.Check, contentDescription = "Concedida", modifier = Modifier.size(20.dp), tint = Color.White) }
        } else {
            Button(
                onClick = onRequest,
                modifier = Modifier.heightIn(min = 36.dp),
                shape = RoundedCornerShape(50),
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
            ) { Text("Conceder", fontSize = 12.sp, fontWeight = FontWeight.Bold) }
        }
    }
}
