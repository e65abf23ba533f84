/*
 * Builds a composable lambda that lays out a horizontally scrolling row of chips, one per message
 * type, for searching the group chat. The chip whose value equals searchTypeFilter is drawn filled
 * in the primary colour; the rest get a faint primary tint. Each tap is handled by a
 * GroupChatSearchByType that holds the chip, the view model, the group id and both search states.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

// Row of message type filter chips for searching the group chat
internal fun GroupChatSearchFilterChips(
    searchTypeFilter: MutableState<String?>,
    viewModel: ExploreGroupsViewModel,
    groupId: String,
    searchQuery: MutableState<String>
): @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The first chip's value is null, so it shows as selected whenever searchTypeFilter is
        // null.
        val filters = listOf(
            FilterChip("Tudo", null),
            FilterChip("\uD83D\uDCF7 Fotos", "IMAGE"),
            FilterChip("\uD83C\uDFA5 V\u00EDdeos", "VIDEO"),
            FilterChip("\uD83D\uDD04 GIFs", "GIF"),
            FilterChip("\uD83C\uDFA4 \u00C1udios", "AUDIO"),
            FilterChip("\uD83D\uDCCE Arquivos", "FILE"),
            FilterChip("\uD83D\uDCCA Enquetes", "POLL")
        )
        // The list is rebuilt on every recomposition, and so is each chip's click handler.
        filters.forEach { f ->
            val selected = (searchTypeFilter.value == f.value)
            // Selection compares values with ==, so a filter string that matches no chip leaves
            // every chip unselected.
            Surface(
                onClick = GroupChatSearchByType(
                    f, viewModel, groupId, searchTypeFilter, searchQuery
                ),
                shape = RoundedCornerShape(20.dp),
                color = if (selected) TalleRaColors.primary else TalleRaColors.primary.copy(alpha = 0.08f)
            ) {
                // The label is white on the filled chip and primary on the tinted ones.
                Text(f.label,
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                    fontSize = 12.sp,
                    color = if (selected) Color.White else TalleRaColors.primary,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}
