/*
 * Draws one saved message as a row: a bookmark icon, then a column with a shortened message id
 * above a shortened saved time, then a delete button. The button's click handler is an
 * UnsaveMessageAction built from the view model, group id and saved message passed in.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.SavedMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

@Composable
internal fun SavedMessageRowContent(
    savedMsg: SavedMessage,
    viewModel: ExploreGroupsViewModel,
    groupId: String
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The icon is decorative, so its null description keeps accessibility services from
        // announcing it.
        Icon(
            imageVector = Icons.Default.Bookmark,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = TalleRaColors.primary
        )
        // Weight 1 lets the text column fill the width the icons leave, which keeps the delete
        // button at the row's end.
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // take(8) keeps at most 8 characters, and shorter ids stay whole; "abcdef1234" shows
            // as "Msg #abcdef12...".
            Text(
                text = "Msg #${
                    savedMsg.messageId.take(8)
                }...",
                color = TalleRaColors.textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            // A null savedAt shows empty text; otherwise only the first 10 characters appear.
            Text(
                text = savedMsg.savedAt?.take(10) ?: "",
                color = TalleRaColors.textHint,
                fontSize = 10.sp
            )
        }
        // The action object is created anew on each recomposition and passed as the click lambda.
        IconButton(
            onClick = UnsaveMessageAction(viewModel, groupId, savedMsg)
        ) {
            // "Remover" is the label screen readers announce for this button.
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "Remover",
                modifier = Modifier.size(16.dp),
                tint = TalleRaColors.dislike
            )
        }
    }
}
