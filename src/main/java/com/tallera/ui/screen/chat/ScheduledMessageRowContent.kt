/*
 * Draws one scheduled-message row: a clock icon, the message text cut to two lines with its
 * scheduled time beneath, and a delete button. The button's click handler is a
 * ScheduledMessageDeleteAction built from this message, view model and group id, so a tap asks the
 * view model to remove the message by its id. The row keeps no state of its own and shows whatever
 * the message holds when it is composed.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.ExploreGroupMessage
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/** Conteúdo da linha de mensagem agendada. */
internal class ScheduledMessageRowContent(
    private val msg: ExploreGroupMessage,
    private val viewModel: ExploreGroupsViewModel,
    private val groupId: String
) {

    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(10.dp)
        ) {
            // The null content description makes this icon decorative, so accessibility services
            // skip it.
            Icon(
                Icons.Default.Schedule, null,
                modifier = Modifier.size(18.dp),
                tint = TalleRaColors.primary
            )
            // A weight of 1f gives the text column all the width left after the two icons, which
            // keeps the delete button at the right edge.
            androidx.compose.foundation.layout.Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = msg.content,
                    color = TalleRaColors.textPrimary,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                // The scheduled time to the minute ("2026-12-24 18:00"); a shorter or missing one
                // shows as it is.
                Text(
                    text = "Agendada para: ${msg.scheduledAt?.replace('T', ' ')?.take(16) ?: ""}",
                    color = TalleRaColors.textHint,
                    fontSize = 10.sp
                )
            }
            IconButton(onClick = ScheduledMessageDeleteAction(msg, viewModel, groupId)) {
                // Unlike the clock icon, this one has a content description because it labels the
                // row's only action.
                Icon(Icons.Default.Delete, "Apagar agendada", tint = TalleRaColors.error, modifier = Modifier.size(18.dp))
            }
        }
    }
}
