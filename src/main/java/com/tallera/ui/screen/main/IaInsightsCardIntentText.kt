/*
 * Renders an intent string as a bold 12sp label in the theme's primary text color, padded 10dp
 * sideways and 4dp vertically to sit inside its surrounding container.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors

@Composable
internal fun IaInsightsCardIntentText(intent: String) {
    Text(
        text = intent,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = TalleRaColors.textPrimary,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold
    )
}
