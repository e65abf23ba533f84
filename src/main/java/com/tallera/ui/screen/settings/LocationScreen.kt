package com.tallera.ui.screen.settings

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.LocationHolder
import com.tallera.viewmodel.SettingsViewModel

/** Sends the device's location to the profile, asking for the permission first. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationScreen(onBack: () -> Unit, settingsViewModel: SettingsViewModel = hiltViewModel(), locationHolder: LocationHolder = hiltViewModel()) {
    val context = LocalContext.current
    val isLoading by settingsViewModel.isLoading.collectAsState()
    val message by settingsViewModel.message.collectAsState()
    val send = { settingsViewModel.sendLocationToBackend(locationHolder.locationManager) {} }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted -> if (granted) send() }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Localização") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Sua localização define quem aparece para você e a distância mostrada nos perfis.", color = TalleRaColors.textSecondary)
            Button(
                onClick = { if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) send() else permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                enabled = !isLoading,
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary),
                modifier = Modifier.fillMaxWidth()
            ) { Text(if (isLoading) "Atualizando…" else "Atualizar minha localização") }
            message?.let { Text(it) }
        }
    }
}
