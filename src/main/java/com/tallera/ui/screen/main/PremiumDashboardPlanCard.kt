/*
 * Draws the plan card on the hero gradient: the plan name, an optional days-left line and an
 * optional validity date parsed from PremiumStatus.until. It is a composable function object that
 * PremiumDashboardContent creates and invokes inside its status Surface.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.PremiumStatus
import com.tallera.ui.theme.TalleRaColors

import java.time.LocalDateTime

internal class PremiumDashboardPlanCard(
    private val premium: PremiumStatus?,
    private val daysLeft: Long?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier.fillMaxWidth().background(TalleRaColors.heroGradient, RoundedCornerShape(20.dp)).padding(16.dp)
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // A null premium or a null plan reads as "Plano FREE".
                Text(
                    text = "Plano ${(premium?.plan ?: "FREE")}",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Black
                )

                // A null daysLeft hides the line. Zero or negative reads "Expira hoje!", and 5
                // reads "5 dias restantes".
                if (daysLeft != null) {
                    Text(
                        text = if (daysLeft <= 0) "Expira hoje!" else "$daysLeft dias restantes",
                        color = Color.White.copy(alpha = 0.9f),
                        fontSize = 14.sp
                    )
                }

                premium?.until?.let { until ->
                    // An unparseable date yields an empty label, which hides the line
                    val label = runCatching {
                        // LocalDateTime.parse takes an ISO local date-time with a time part and no
                        // offset. A date alone or a string with an offset throws, and runCatching
                        // turns that into the empty label. Day and month are printed without zero
                        // padding.
                        val dt = LocalDateTime.parse(until)
                        "Válido até ${dt.dayOfMonth}/${dt.monthValue}/${dt.year}"
                    }.getOrDefault("")

                    if (label.isNotBlank()) {
                        Text(
                            text = label,
                            color = Color.White.copy(alpha = 0.75f),
                            fontSize = 12.sp
                        )
                    }
                }
            }
        }
    }
}
