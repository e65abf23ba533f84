/*
 * Renders one lazy-list item: a card with four optional rows for nationality, ethnicity, religion
 * and politics, each showing its MutableState text or the "Opcional" placeholder. Each row's tap
 * callback only writes a ProfilePickerField into activePickerField. The four text states are only
 * read here and never written.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

// Profile editor item with the optional origin and values fields; each row opens its picker.
internal class RedesignedProfileTabOriginSection(
    private val nationality: MutableState<String>,
    private val activePickerField: MutableState<ProfilePickerField?>,
    private val ethnicity: MutableState<String>,
    private val religion: MutableState<String>,
    private val politics: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Each .value is read during composition, so this item recomposes whenever one of the four
     * texts changes.
     */
    @Composable
    override fun invoke(item: LazyItemScope) {
        EditorSectionCard(
            "Origem e valores",
            "Campos opcionais com palavras-chave predefinidas para manter o perfil consistente.",
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // remember has no keys, so each row keeps one callback instance across
                // recompositions. That instance holds the activePickerField object passed at first
                // composition; a different state object passed later would not reach it.
                EditorValueRow(
                    "Nacionalidade",
                    nationality.value,
                    "Opcional",
                    remember { RedesignedProfileTabPickNationality(activePickerField) },
                )
                EditorValueRow(
                    "Etnia",
                    ethnicity.value,
                    "Opcional",
                    remember { RedesignedProfileTabPickEthnicity(activePickerField) },
                )
                EditorValueRow(
                    "Religiao",
                    religion.value,
                    "Opcional",
                    remember { RedesignedProfileTabPickReligion(activePickerField) },
                )
                // All four rows pass their arguments in the same positional order: title, current
                // value, placeholder, tap callback.
                EditorValueRow(
                    "Politica",
                    politics.value,
                    "Opcional",
                    remember { RedesignedProfileTabPickPolitics(activePickerField) },
                )
            }
        }
    }
}
