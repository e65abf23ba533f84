/*
 * Draws the trust score as a coloured ring badge beside a title and a reputation label chosen by
 * score band. The caller picks the colour with the same thresholds, so the ring colour and the
 * label agree. PremiumDashboardContent creates this row inside trustScore?.let and invokes it at
 * once.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.ui.theme.TalleRaColors

/**
 * Trust score row of the premium dashboard: a circular score badge followed by
 * the title and a reputation label.
 */
internal class PremiumDashboardTrustRow(
    private val trustColor: Color,
    private val trustScore: Int?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // The clip comes before the background so the fill stays round, and the 2dp border in
            // trustColor draws the ring.
            Box(
                modifier = Modifier
                    .size(52.dp)
                    .clip(CircleShape)
                    .background(TalleRaColors.backgroundLight)
                    .border(2.dp, trustColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // trustScore must be non-null, because the label below force-unwraps it and throws
                // on null.
                Text(
                    text = trustScore.toString(),
                    color = trustColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )
            }

            Column {
                Text("Trust Score", color = TalleRaColors.textPrimary, fontWeight = FontWeight.Bold)
                Text(
                    // Reputation label by score band
                    text = when {
                        // !! throws NullPointerException on a null score, and after it the
                        // compiler treats trustScore as non-null in the later tests. Example: 65
                        // fails 80 and passes 60, giving "Reputação saudável", which matches the
                        // blue ring from the caller.
                        trustScore!! >= 80 -> "Excelente reputa\u00e7\u00e3o"
                        trustScore >= 60 -> "Reputa\u00e7\u00e3o saud\u00e1vel"
                        trustScore >= 40 -> "Em constru\u00e7\u00e3o"
                        else -> "Aten\u00e7\u00e3o: reduzida"
                    },
                    color = TalleRaColors.textSecondary,
                    fontSize = 12.sp
                )
            }
        }
    }
}
