/*
 * Renders the "Conexoes e preferencias" card as a lazy-list item with four rows: seeking, goal,
 * sexuality and relationship status. Seeking, goal and sexuality are stored as keys and shown as
 * labels looked up in (key, label) pair lists. Relationship status is shown as its raw text.
 * Tapping seeking sets the dialog flag, and the other three rows write their field into
 * activePickerFieldState.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class RedesignedProfileTabPreferencesSection(
    private val goals: List<Pair<String, String>>,
    private val sexualities: List<Pair<String, String>>,
    private val selectedSeekingState: MutableState<String>,
    private val seekings: List<Pair<String, String>>,
    private val showSeekingDialogState: MutableState<Boolean>,
    private val selectedGoalState: MutableState<String>,
    private val activePickerFieldState: MutableState<ProfilePickerField?>,
    private val selectedSexualityState: MutableState<String>,
    private val relationshipStatusState: MutableState<String>
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(item: LazyItemScope) {
    EditorSectionCard("Conexoes e preferencias",
        "O que voce procura e como quer se posicionar.") {
      Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        // Seeking is stored as comma-separated keys; show the matching labels
        val seekingLabel = selectedSeekingState.value.split(",").mapNotNull { tok ->
          seekings.firstOrNull { it.first == tok.trim() }?.second
        }.joinToString(", ")
        // remember has no keys, so the callback keeps the state object from first composition. The
        // labels, by contrast, are recomputed on every recomposition.
        val openSeeking = remember {
          RedesignedProfileTabOpenSeekingDialog(showSeekingDialogState)
        }
        EditorValueRow("Busco", seekingLabel, onClick = openSeeking)
        // A goal key that is unknown or empty gives an empty label rather than the raw key.
        // Sexuality below follows the same rule.
        val goalLabel = goals.firstOrNull { it.first == selectedGoalState.value }?.second ?: ""
        val openGoal = remember {
          RedesignedProfileTabPickGoal(activePickerFieldState)
        }
        EditorValueRow("Objetivo", goalLabel, onClick = openGoal)
        val sexualityLabel = sexualities.firstOrNull { it.first == selectedSexualityState.value }?.second ?: ""
        val openSexuality = remember {
          RedesignedProfileTabPickSexuality(activePickerFieldState)
        }
        EditorValueRow("Orientacao sexual",
            sexualityLabel,
            onClick = openSexuality)
        // Relationship status has no key list here, so whatever text the state holds is displayed
        // unchanged.
        val relationshipStatus = relationshipStatusState.value
        val openRelationship = remember {
          RedesignedProfileTabPickRelationshipStatus(activePickerFieldState)
        }
        // Only this row supplies the "Opcional" placeholder. It is passed positionally, in the
        // order used by the origin rows.
        EditorValueRow("Status de relacionamento",
            relationshipStatus,
            "Opcional",
            openRelationship)
      }
    }
  }
}
