/*
 * Draws the premium upsell row of the insights card, with a two-line message in the warning
 * foreground color on the left and a text button on the right. The caller supplies the click
 * callback, so the row holds no state of its own and only reports the tap upward.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors

@Composable
internal fun IaInsightsCardUpgradeContent(
    onUpgradeToPremium: () -> Unit
) {
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Weight 1f gives the message column all the width the button leaves, so long text wraps
        // instead of pushing the button off the row.
        Column(Modifier.weight(1f)) {
            Text(
                text = "Impulsione sua reputação",
                color = TalleRaColors.warningFg,
                fontSize = 13.sp,
                fontWeight = FontWeight.Black
            )
            Text(
                text = "Premium recupera +50% de visibilidade enquanto o score sobe.",
                color = TalleRaColors.warningFg,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        }
        TextButton(onClick = onUpgradeToPremium) {
            Text("Virar Premium", fontWeight = FontWeight.Bold, fontSize = 12.sp)
        }
    }
}
