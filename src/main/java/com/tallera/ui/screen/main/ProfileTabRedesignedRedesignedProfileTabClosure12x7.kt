package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

// Profile editor item with the optional origin and values fields; each row opens its picker.
internal class ProfileTabRedesignedRedesignedProfileTabClosure12x7(
    private val nationality: MutableState<String>,
    private val activePickerField: MutableState<ProfilePickerField?>,
    private val ethnicity: MutableState<String>,
    private val religion: MutableState<String>,
    private val politics: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Reads each state's value during composition, so changing any of the four strings recomposes
     * this item and the rows show the new text.
     */
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The title and hint are passed positionally; their order must match EditorSectionCard's
        // parameters.
        EditorSectionCard(
            "Origem e valores",
            "Campos opcionais com palavras-chave predefinidas para manter o perfil consistente.",
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // The "Opcional" placeholder likely shows when the current value is empty, since
                // all four fields may be left blank.
                EditorValueRow(
                    "Nacionalidade",
                    nationality.value,
                    "Opcional",
                    remember { ProfileTabRedesignedRedesignedProfileTabClosure12x7x1x1x1x1(activePickerField) },
                )
                EditorValueRow(
                    "Etnia",
                    ethnicity.value,
                    "Opcional",
                    remember { ProfileTabRedesignedRedesignedProfileTabClosure12x7x1x1x2x1(activePickerField) },
                )
                EditorValueRow(
                    "Religiao",
                    religion.value,
                    "Opcional",
                    remember { ProfileTabRedesignedRedesignedProfileTabClosure12x7x1x1x3x1(activePickerField) },
                )
                EditorValueRow(
                    "Politica",
                    politics.value,
                    "Opcional",
                    remember { ProfileTabRedesignedRedesignedProfileTabClosure12x7x1x1x4x1(activePickerField) },
                )
            }
        }
    }
}
