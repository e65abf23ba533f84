/*
 * Renders the basic-info card: height, weight and education rows show the current picks from
 * shared states, and tapping a row sets activePickerField to the picker to open. Gender comes
 * read-only from the loaded profile, and an unset value leaves a row blank.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.tallera.data.model.UserProfile

internal class RedesignedProfileTabBasicInfoSection(
    private val educationOptions: List<Pair<String, String>>,
    private val selectedHeight: MutableState<Int?>,
    private val activePickerField: MutableState<ProfilePickerField?>,
    private val selectedWeight: MutableState<Int?>,
    private val selectedEducation: MutableState<String?>,
    private val profile: State<UserProfile?>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        EditorSectionCard(
            "Informacoes basicas",
            "Dados r\u00e1pidos que deixam seu perfil mais confi\u00e1vel."
        ) {
            // Rows sit 12dp apart; a height of 175 shows as "175 cm", while null gives an empty
            // value.
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each row opens the matching picker when tapped.
                EditorValueRow(
                    "Altura",
                    readSelectedHeight(selectedHeight)?.let { "$it cm" } ?: "",
                    onClick = remember { RedesignedProfileTabPickHeight(activePickerField) }
                )
                // A weight of 70 shows as "70 kg"; null leaves the value empty.
                EditorValueRow(
                    "Peso",
                    readSelectedWeight(selectedWeight)?.let { "$it kg" } ?: "",
                    onClick = remember { RedesignedProfileTabPickWeight(activePickerField) }
                )
                // Shows the label of the option whose key equals the selected education; a null
                // selection or a key with no matching option yields an empty value. The click
                // lambda sets the field to EDUCATION directly instead of going through a handler
                // class.
                EditorValueRow(
                    "Escolaridade",
                    educationOptions.firstOrNull { it.first == readSelectedEducation(selectedEducation) }?.second ?: "",
                    onClick = remember { { setActivePickerField(activePickerField, ProfilePickerField.EDUCATION) } }
                )
                // Not editable here: a null profile or a null gender shows "Nao informado";
                // otherwise the gender goes through humanizeGender.
                ReadonlyInfoRow(
                    "Genero",
                    readProfile(profile)?.gender?.let { humanizeGender(it) } ?: "Nao informado"
                )
            }
        }
    }
}
