/*
 * Renders a collapsible anti-spam panel for one group: a header row whose click handler comes from
 * AdminToggleAntiSpam, and, while showAntiSpam holds true, two sliders for the per-minute and
 * consecutive message limits. The open flag lives in a MutableState owned by the caller, so
 * reading its value here makes this composable recompose when it flips. Each slider displays a
 * value from perms and sends changes to viewModel with groupId, so the values shown only move when
 * the caller passes in a new perms.
 */
package com.tallera.ui.screen.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.GroupPermissionSettings
import com.tallera.ui.theme.TalleRaColors
import com.tallera.viewmodel.ExploreGroupsViewModel

/**
 * AntiSpamSettingsContent — anti-spam section with expandable settings.
 */
@Composable
internal fun AntiSpamSettingsContent(
    perms: GroupPermissionSettings,
    showAntiSpam: MutableState<Boolean>,
    viewModel: ExploreGroupsViewModel,
    groupId: String,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
    ) {
        // The whole header row is the touch target, and its onClick is whatever function
        // AdminToggleAntiSpam builds from the shared state.
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = AdminToggleAntiSpam(showAntiSpam)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.Security,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = TalleRaColors.textSecondary,
            )
            Spacer(Modifier.width(6.dp))
            Text(
                "Anti-Spam", color = TalleRaColors.textPrimary,
                fontSize = 13.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f),
            )
            // The chevron reads the same flag as the block below, so the arrow and the expanded
            // content stay in step.
            Icon(
                if (showAntiSpam.value) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
                contentDescription = null, tint = TalleRaColors.textSecondary,
            )
        }

        // When the flag is false, none of the slider content is composed at all, rather than just
        // being hidden.
        if (showAntiSpam.value) {
            Spacer(Modifier.height(12.dp))
            // The label reads perms directly, so during a drag it shows the committed value, not
            // the thumb position.
            Text("Máx. mensagens por minuto: ${perms.maxMessagesPerMinute}", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("1", color = TalleRaColors.textSecondary, fontSize = 11.sp)
                // With 28 steps over 1 to 30 there are 30 stops, one for each whole number, so
                // toInt gets an exact integer. onValueChange fires on every movement while
                // dragging, so the view model is called many times per gesture.
                Slider(
                    value = perms.maxMessagesPerMinute.toFloat(),
                    onValueChange = { viewModel.setMaxMessagesPerMinute(groupId, it.toInt()) },
                    valueRange = 1f..30f, steps = 28,
                    colors = SliderDefaults.colors(thumbColor = TalleRaColors.primary, activeTrackColor = TalleRaColors.primary),
                    modifier = Modifier.weight(1f),
                )
                // These end labels are fixed text that must be kept matching valueRange by hand.
                Text("30", color = TalleRaColors.textSecondary, fontSize = 11.sp)
            }

            Spacer(Modifier.height(12.dp))
            Text("Máx. mensagens consecutivas: ${perms.maxConsecutiveMessages}", fontSize = 13.sp, fontWeight = FontWeight.Medium)
            Spacer(Modifier.height(4.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("1", color = TalleRaColors.textSecondary, fontSize = 11.sp)
                // With 8 steps over 1 to 10 there are 10 stops, one for each integer from 1 to 10.
                Slider(
                    value = perms.maxConsecutiveMessages.toFloat(),
                    onValueChange = { viewModel.setMaxConsecutiveMessages(groupId, it.toInt()) },
                    valueRange = 1f..10f, steps = 8,
                    colors = SliderDefaults.colors(thumbColor = TalleRaColors.primary, activeTrackColor = TalleRaColors.primary),
                    modifier = Modifier.weight(1f),
                )
                // Like the first slider's labels, this "10" must be edited together with the range
                // above.
                Text("10", color = TalleRaColors.textSecondary, fontSize = 11.sp)
            }
        }
    }
}
