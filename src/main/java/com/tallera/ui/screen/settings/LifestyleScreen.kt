/*
 * Shows a settings screen where the user picks lifestyle answers from rows of chips and hands the
 * result to a caller-supplied callback. Six local state values hold the current picks. Five are
 * label strings edited through LifestylePicker, and the children answer is a nullable Boolean with
 * its own chip row. The save action builds a LifestyleRequest by passing each label through
 * toLifestyleEnum, so the chip labels and that mapping must stay in step.
 */
package com.tallera.ui.screen.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.LifestyleRequest

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LifestyleScreen(onBack: () -> Unit, onSave: (LifestyleRequest) -> Unit, isSaving: Boolean = false) {
    // An empty string means nothing is picked. It matches no chip and maps to null on save.
    var drinking by remember { mutableStateOf("") }
    var smoking by remember { mutableStateOf("") }
    var exercise by remember { mutableStateOf("") }
    var diet by remember { mutableStateOf("") }
    var pets by remember { mutableStateOf("") }
    // Null is both the starting value and the value stored by "Talvez", so a fresh screen already
    // shows "Talvez" as selected and sends null for it.
    var wantChildren by remember { mutableStateOf<Boolean?>(null) }

    // Reads the state at click time. wantChildren is sent as "true", "false" or null.
    fun saveLifestyle() {
        onSave(
            LifestyleRequest(
                drinking = drinking.toLifestyleEnum(),
                smoking = smoking.toLifestyleEnum(),
                exercise = exercise.toLifestyleEnum(),
                diet = diet.toLifestyleEnum(),
                petsPreference = pets.toLifestyleEnum(),
                wantChildren = wantChildren?.toString()
            )
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Estilo de vida") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.Default.ArrowBack, "Voltar")
                    }
                },
                actions = {
                    TextButton(
                        onClick = { saveLifestyle() },
                        enabled = !isSaving
                    ) {
                        Text("Salvar")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            Spacer(Modifier.height(8.dp))

            // Every label must appear in toLifestyleEnum or the pick is sent as null. For example,
            // "Adoro" here becomes "LOVES". Smoking has no fourth option, so it can reach OFTEN at
            // most.
            LifestylePicker("🍺 Bebendo", drinking, listOf("Não", "Socialmente", "Frequentemente", "Adoro")) { drinking = it }
            LifestylePicker("🚬 Fumando", smoking, listOf("Não", "Socialmente", "Frequentemente")) { smoking = it }
            LifestylePicker("🏋️ Exercício", exercise, listOf("Nunca", "Às vezes", "Frequentemente", "Todo dia")) { exercise = it }
            // Diet labels fold onto the same frequency scale: "Qualquer" sends SOMETIMES, while
            // Vegetariano, Vegano and Sem glúten all send OFTEN.
            LifestylePicker("🥗 Dieta", diet, listOf("Qualquer", "Vegetariano", "Vegano", "Sem glúten")) { diet = it }
            LifestylePicker("🐾 Animais", pets, listOf("Não gosto", "Indiferente", "Gosto", "Amo")) { pets = it }

            // Children
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("👶 Quer filhos?", fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Pairs each label with the value it stores. "Talvez" stores null, the same as
                    // having no answer.
                    listOf("Sim" to true, "Não" to false, "Talvez" to null).forEach { (label, value) ->
                        FilterChip(
                            selected = wantChildren == value,
                            onClick = { wantChildren = value },
                            label = { Text(label) }
                        )
                    }
                }
            }

            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Draws one titled row of chips whose selection comes entirely from the caller's value. A tap only
 * reports the tapped option, so the caller owns the state and must write it back for the chip to
 * light up. Selection uses exact string equality.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun LifestylePicker(title: String, selected: String, options: List<String>, onSelect: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) splits the row evenly, so with four options each chip takes a quarter of
            // the width.
            options.forEach { option ->
                FilterChip(
                    selected = selected == option,
                    onClick = { onSelect(option) },
                    label = { Text(option, fontSize = 12.sp) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

/**
 * Turns a display label into the value sent in the request. Matching is exact, so any label not
 * listed here, including the empty string, falls to else and yields null. Shared labels such as
 * "Não" map to NEVER whichever picker they come from.
 */
private fun String.toLifestyleEnum(): String? = when(this) {
    "Não", "Nunca", "Não gosto" -> "NEVER"
    "Socialmente", "Às vezes", "Indiferente", "Qualquer" -> "SOMETIMES"
    "Frequentemente", "Gosto", "Vegetariano", "Vegano", "Sem glúten" -> "OFTEN"
    "Adoro", "Todo dia", "Amo" -> "LOVES"
    else -> null
}
