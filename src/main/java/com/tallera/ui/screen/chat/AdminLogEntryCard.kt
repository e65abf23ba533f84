/*
 * Draws one admin log entry: a header row with an icon chosen from the action code, the code
 * itself and the entry's time, then a line with the actor and details, and the target user when
 * there is one. It is invoked with the ColumnScope of the Card that AdminLogPanel builds, and lays
 * out its own padded Column inside it.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.HowToReg
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.RemoveModerator
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.AdminLogEntry
import com.tallera.ui.theme.TalleRaColors

internal class AdminLogEntryCard(
  private val entry: AdminLogEntry,
) : @Composable (ColumnScope) -> Unit {
  @Composable
  override fun invoke(scope: ColumnScope) {
    Column(
      modifier = Modifier.padding(10.dp),
    ) {
      Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // Known action codes map to icons; any other code falls back to Info.
        val imageVector: ImageVector = when (entry.action) {
          "SETTINGS" -> {
            Icons.Default.Settings
          }
          "DELETE_MESSAGE" -> {
            Icons.Default.Delete
          }
          "BAN" -> {
            Icons.Default.Block
          }
          "UNBAN" -> {
            Icons.Default.HowToReg
          }
          "PROMOTE" -> {
            Icons.Default.Shield
          }
          "DEMOTE" -> {
            Icons.Default.RemoveModerator
          }
          else -> {
            Icons.Default.Info
          }
        }
        Icon(
          imageVector,
          null,
          Modifier.size(16.dp),
          tint = TalleRaColors.Primary,
        )
        // The raw action code is shown as is, not translated.
        Text(
          entry.action,
          color = TalleRaColors.Primary,
          fontSize = 12.sp,
          fontWeight = FontWeight.Bold,
        )
        // The spacer takes the free width and pushes the time to the right edge.
        Spacer(Modifier.weight(1f))
        // HH:mm part of the ISO-8601 timestamp; a shorter one has no time to show
        val time = entry.createdAt?.takeIf { it.length >= 16 }?.substring(11, 16)
        // A null or too-short createdAt leaves this Text showing an empty string rather than
        // removing it.
        Text(
          time ?: "",
          color = TalleRaColors.TextSecondary,
          fontSize = 10.sp,
        )
      }
      // Without actorName the actor reads "Admin #<actorId>", and null details leave nothing after
      // the colon, e.g. "Admin #7: ".
      Text(
        "${entry.actorName ?: "Admin #${entry.actorId}"}: ${entry.details ?: ""}",
        color = TalleRaColors.TextPrimary,
        fontSize = 12.sp,
      )
      // The target line appears only when targetUserName is set, prefixed with "@".
      entry.targetUserName?.let {
        Text(
          "Alvo: @$it",
          color = TalleRaColors.TextSecondary,
          fontSize = 11.sp,
        )
      }
    }
  }
}
