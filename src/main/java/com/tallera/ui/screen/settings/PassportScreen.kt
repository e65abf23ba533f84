package com.tallera.ui.screen.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.ui.theme.TalleRaColors
import com.tallera.util.LocationManager
import kotlinx.coroutines.launch

/** Cities a passport can land in, with their coordinates. */
private val PASSPORT_CITIES = listOf(
    Triple("São Paulo", -23.5505, -46.6333),
    Triple("Rio de Janeiro", -22.9068, -43.1729),
    Triple("Belo Horizonte", -19.9167, -43.9345),
    Triple("Salvador", -12.9777, -38.5016),
    Triple("Florianópolis", -27.5954, -48.5480),
    Triple("Lisboa", 38.7223, -9.1393),
    Triple("Buenos Aires", -34.6037, -58.3816)
)

/**
 * The passport: with travel mode in the plan, a place (a city from the list, or latitude and
 * longitude typed in) goes to [onSave]; without it, the premium gate.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PassportScreen(
    onBack: () -> Unit,
    canTravel: Boolean,
    locationManager: LocationManager,
    onSave: (Double, Double) -> Unit,
    onOpenPremium: () -> Unit = {}
) {
    var latitude by remember { mutableStateOf("") }
    var longitude by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val lat = latitude.replace(',', '.').toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
    val lng = longitude.replace(',', '.').toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Passaporte") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Voltar") } }
            )
        }
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (!canTravel) {
                Text("✈️ O passaporte é um recurso Premium", fontWeight = FontWeight.Bold, fontSize = 18.sp)
                Text("Com o modo viagem você aparece e dá match em outra cidade antes de chegar lá.", color = TalleRaColors.textSecondary)
                Button(onClick = onOpenPremium, colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary), modifier = Modifier.fillMaxWidth()) {
                    Text("Ver planos Premium")
                }
                return@Column
            }
            Text("Escolha para onde viajar", fontWeight = FontWeight.Bold, fontSize = 18.sp)
            PASSPORT_CITIES.forEach { (city, cityLat, cityLng) ->
                Text(city, modifier = Modifier.fillMaxWidth().clickable { onSave(cityLat, cityLng) }.padding(vertical = 10.dp))
            }
            Text("Ou informe as coordenadas", fontWeight = FontWeight.SemiBold)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(latitude, { latitude = it }, label = { Text("Latitude") }, singleLine = true, isError = latitude.isNotBlank() && lat == null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), modifier = Modifier.weight(1f))
                OutlinedTextField(longitude, { longitude = it }, label = { Text("Longitude") }, singleLine = true, isError = longitude.isNotBlank() && lng == null,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), modifier = Modifier.weight(1f))
            }
            TextButton(onClick = {
                scope.launch {
                    locationManager.getCurrentLocation()?.let { latitude = it.lat.toString(); longitude = it.lng.toString() }
                }
            }) { Text("Usar minha localização atual") }
            Button(onClick = { if (lat != null && lng != null) onSave(lat, lng) }, enabled = lat != null && lng != null,
                colors = ButtonDefaults.buttonColors(containerColor = TalleRaColors.primary), modifier = Modifier.fillMaxWidth()) { Text("Viajar para cá") }
        }
    }
}
