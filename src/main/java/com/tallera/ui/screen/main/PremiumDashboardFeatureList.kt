/*
 * Lists six premium features and gives each a flag from the PremiumStatus. The list is a function
 * object that the dashboard invokes inside its feature Surface.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.PremiumStatus
import com.tallera.ui.theme.TalleRaColors

internal class PremiumDashboardFeatureList(
    private val premium: PremiumStatus?
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text("Seus recursos", color = TalleRaColors.TextPrimary, fontSize = 15.sp,
                fontWeight = FontWeight.Bold)
            // Passed true whatever premium holds.
            PremiumFeatureRow("👁️", "Ver quem curtiu você", true)
            // True only when the status is active and the plan is not "FREE". A null plan with
            // active true also passes. Example: active PLATINUM gives true, active FREE gives
            // false.
            PremiumFeatureRow("💌", "Mensagem antes do match", premium?.plan != "FREE" && premium?.active == true)
            // Needs plan "PLATINUM" and active together; any other plan gives false.
            PremiumFeatureRow("🌍", "Passport — viajar pelo mapa", premium?.plan == "PLATINUM" && premium?.active == true)
            // These last three need only an active status, whatever the plan.
            PremiumFeatureRow("⚡", "Boosts para aparecer mais", premium?.active == true)
            PremiumFeatureRow("↩️", "Rewind ilimitado", premium?.active == true)
            PremiumFeatureRow("🔍", "Filtros avançados", premium?.active == true)
        }
    }
}
