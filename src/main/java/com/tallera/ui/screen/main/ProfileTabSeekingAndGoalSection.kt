/*
 * Renders two single-choice chip groups, seeking and goal, each under a small caption and stacked
 * in one column. Every entry is a (value, label) pair: the chip shows the label and is selected
 * when its value equals the group's shared MutableState, so writing that state recomposes and
 * moves the highlight. Each chip's click handler is a ProfileTabSelectSeeking or
 * ProfileTabSelectGoal built with that chip's value and the same state.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors

// Chip pickers for "what I'm looking for" and "goal" inside a profile section
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
internal class ProfileTabSeekingAndGoalSection(
    private val seekings: List<Pair<String, String>>,
    private val selectedSeekingState: MutableState<String>,
    private val goals: List<Pair<String, String>>,
    private val selectedGoalState: MutableState<String>
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(profileSection: ColumnScope) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "Busco",
                color      = TalleRaColors.textSecondary,
                fontSize   = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Chips wrap onto new lines when they run out of width, with 8dp between chips and 4dp
            // between lines.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement   = Arrangement.spacedBy(4.dp)
            ) {
                // Selection is a plain equality test, so two entries sharing a value light up
                // together, and a state value matching no entry selects nothing; remember(value)
                // keeps one handler per chip across recompositions and rebuilds it only when that
                // value changes.
                seekings.forEach { (value, label) ->
                    FilterChip(
                        selected = selectedSeekingState.value == value,
                        onClick  = remember(value) { ProfileTabSelectSeeking(value, selectedSeekingState) },
                        label    = ProfileTabSeekingLabel(label),
                        shape    = RoundedCornerShape(50)
                    )
                }
            }

            // Column spacing also applies on both sides of the spacer, so the seeking chips and
            // the goal caption end up 4 + 8 + 4 = 16dp apart.
            Spacer(Modifier.height(8.dp))

            Text(
                "Objetivo",
                color      = TalleRaColors.textSecondary,
                fontSize   = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement   = Arrangement.spacedBy(4.dp)
            ) {
                // Same pattern as the seeking chips, bound to the goal list and the goal state.
                goals.forEach { (value, label) ->
                    FilterChip(
                        selected = selectedGoalState.value == value,
                        onClick  = remember(value) { ProfileTabSelectGoal(value, selectedGoalState) },
                        label    = ProfileTabGoalLabel(label),
                        shape    = RoundedCornerShape(50)
                    )
                }
            }
        }
    }
}
