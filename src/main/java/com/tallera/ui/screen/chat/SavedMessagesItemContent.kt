package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallera.data.model.SavedMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * Item body for a lazy list of saved messages; index is the position in items.
 */
@Composable
fun LazyItemScope.SavedMessagesItemContent(
    items: List<SavedMessage>,
    index: Int,
    viewModel: ExploreGroupsViewModel,
    groupId: String
) {
    // Throws if index is out of range, so items must be the same list the lazy list was sized from.
    val savedMsg = items[index]
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        shape = RoundedCornerShape(12.dp),
        color = TalleRaColors.surfaceMuted
    ) {
        SavedMessageRowContent(savedMsg, viewModel, groupId)
    }
}
