/*
 * Lays out four text fields, each bound to its own MutableState: a field shows the state's value
 * and passes each edit to a handler object built with that state, so typed text appears only once
 * the handler writes it back. Name and profession share a row, while city and bio take the full
 * width. The bio field also gets a supporting-text counter built from the bio state.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Identity section of the profile editor: name, profession, city and bio fields.
internal class RedesignedProfileTabIdentitySection(
    private val nameState: MutableState<String>,
    private val professionState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val bioState: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        EditorSectionCard(
            "Sua identidade",
            "O essencial do seu perfil em menos espaço e com leitura mais rápida.",
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each field has weight 1f, so the two split the width left after the 12dp gap; in
                // a 312dp row each gets (312 - 12) / 2 = 150dp.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // remember without keys keeps one handler instance for this field across
                    // recompositions.
                    OutlinedTextField(
                        value = nameState.value,
                        onValueChange = remember { RedesignedProfileTabSetName(nameState) },
                        modifier = Modifier.weight(1f),
                        label = { Text("Nome") },
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                    )
                    OutlinedTextField(
                        value = professionState.value,
                        onValueChange = remember { RedesignedProfileTabSetProfession(professionState) },
                        modifier = Modifier.weight(1f),
                        label = { Text("Profissão") },
                        singleLine = true,
                        shape = RoundedCornerShape(16.dp),
                    )
                }
                // City is single-line like name and profession, so Enter cannot insert a line
                // break.
                OutlinedTextField(
                    value = cityState.value,
                    onValueChange = remember { RedesignedProfileTabSetCity(cityState) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Cidade") },
                    singleLine = true,
                    shape = RoundedCornerShape(16.dp),
                )
                // The bio is multi-line with a fixed 124dp height; maxLines = 5 caps the visible
                // lines, and longer text scrolls inside the field instead of making it taller.
                OutlinedTextField(
                    value = bioState.value,
                    onValueChange = remember { RedesignedProfileTabSetBio(bioState) },
                    modifier = Modifier.fillMaxWidth().height(124.dp),
                    label = { Text("Bio") },
                    supportingText = RedesignedProfileTabBioCounter(bioState),
                    maxLines = 5,
                    shape = RoundedCornerShape(16.dp),
                )
            }
        }
    }
}
