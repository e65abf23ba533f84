/*
 * Builds the premium dashboard as a composable function object: the constructor takes the values
 * and callbacks, and invoke lays them out in a scrolling column. The column holds a header with
 * subscription state and a close button, then a plan card and a trust card, the trust card only
 * when a score exists. The feature list follows, and an unlock button appears only without an
 * active subscription. Each card is itself a @Composable () -> Unit class, created with its data
 * and invoked at once inside a Surface's content lambda. The unlock button runs onDismiss and then
 * onNavigateToPremium through PremiumDashboardOpenPremium.
 */
package com.tallera.ui.screen.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.R
import com.tallera.data.model.PremiumStatus
import com.tallera.ui.theme.TalleRaColors

/**
 * A null trustScore hides the trust card. A null premium counts as no active subscription in every
 * check below. daysLeft is only passed on to the plan card.
 */
internal class PremiumDashboardContent(
        private val trustScore: Int?,
        private val premium: PremiumStatus?,
        private val onDismiss: () -> Unit,
        private val onNavigateToPremium: () -> Unit,
        private val daysLeft: Long?
) : @Composable () -> Unit {

        @Composable
        override fun invoke() {
                // verticalScroll lets content taller than its container scroll, and spacedBy puts
                // 16dp between sections.
                Column(
                        modifier = Modifier.fillMaxWidth()
                                .verticalScroll(rememberScrollState())
                                .padding(horizontal = 20.dp, vertical = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {

                        // ── Header ──────────────────────────────────────────────────
                        Row(
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                                // The clip comes before the background, so the gradient fills only
                                // the 48dp circle.
                                Box(
                                        modifier =
                                                Modifier.size(48.dp)
                                                        .clip(CircleShape)
                                                        .background(TalleRaColors.brandGradient),
                                        contentAlignment = Alignment.Center
                                ) {
                                        // Unspecified tint keeps the drawable's own colours
                                        // instead of the default icon tint, and the null
                                        // description marks the crown as decorative.
                                        Icon(
                                                painter = painterResource(R.drawable.ic_crown_premium),
                                                contentDescription = null,
                                                modifier = Modifier.size(26.dp),
                                                tint = Color.Unspecified
                                        )
                                }
                                Spacer(Modifier.width(12.dp))
                                Column {
                                        Text(
                                                text = "Meu Premium",
                                                fontSize = 20.sp,
                                                fontWeight = FontWeight.Black,
                                                color = TalleRaColors.textPrimary
                                        )
                                        // Both the text and its colour test active == true, so a
                                        // null premium or a null active shows the grey "Sem
                                        // assinatura ativa".
                                        Text(
                                                text =
                                                        if (premium?.active == true)
                                                                "Assinatura ativa"
                                                        else "Sem assinatura ativa",
                                                fontSize = 13.sp,
                                                color =
                                                        if (premium?.active == true)
                                                                TalleRaColors.likeGreen
                                                        else TalleRaColors.textSecondary
                                        )
                                }
                                // The weighted spacer pushes the close button to the row's end.
                                Spacer(Modifier.weight(1f))
                                // Closing calls only onDismiss, while the unlock button below also
                                // navigates.
                                IconButton(onClick = onDismiss) {
                                        Text(
                                                "✕",
                                                fontSize = 18.sp,
                                                color = TalleRaColors.textSecondary
                                        )
                                }
                        }

                        // ── Status da assinatura ────────────────────────────────────
                        Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(20.dp),
                                color = TalleRaColors.surfaceWarm,
                                content = { PremiumDashboardPlanCard(premium, daysLeft)() }
                        )

                        // ── Trust Score Card ────────────────────────────────────────
                        trustScore?.let { score ->
                                val trustColor =
                                        when {
                                                // Bands are checked from the top: 80 and above is
                                                // green, 60 to 79 blue, 40 to 59 amber, and anything
                                                // lower, negatives included, red. Example: 72 fails
                                                // the first test and gets superLikeBlue.
                                                // PremiumDashboardTrustRow picks its label with the
                                                // same thresholds.
                                                score >= 80 -> TalleRaColors.likeGreen
                                                score >= 60 -> TalleRaColors.superLikeBlue
                                                score >= 40 -> TalleRaColors.rewindAmber
                                                else -> TalleRaColors.nopeRed
                                        }
                                // score is non-null here because this runs only inside
                                // trustScore?.let. PremiumDashboardTrustRow depends on that, since
                                // it force-unwraps its score.
                                Surface(
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(16.dp),
                                        color = TalleRaColors.surfaceLight,
                                        content = { PremiumDashboardTrustRow(trustColor, score)() }
                                )
                        }

                        // ── Benefícios do Premium ───────────────────────────────────
                        Surface(
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(16.dp),
                                color = TalleRaColors.surfaceLight,
                                content = { PremiumDashboardFeatureList(premium)() }
                        )

                        // ── CTA: desbloquear (só para não-premium) ──────────────────
                        if (premium?.active != true) {
                                // Keyed on both callbacks, so one click object is kept across
                                // recompositions and rebuilt only when either callback changes.
                                val onUnlockClick =
                                        remember(onDismiss, onNavigateToPremium) {
                                                // Order matters: the dashboard is dismissed first,
                                                // and then the premium screen is opened.
                                                PremiumDashboardOpenPremium(
                                                        onDismiss,
                                                        onNavigateToPremium
                                                )
                                        }
                                // A 999dp corner radius is more than half the 52dp height, so the
                                // button draws as a pill.
                                Button(
                                        onClick = onUnlockClick,
                                        modifier = Modifier.fillMaxWidth().height(52.dp),
                                        shape = RoundedCornerShape(999.dp),
                                        colors =
                                                ButtonDefaults.buttonColors(
                                                        containerColor = TalleRaColors.primary
                                                )
                                ) { Text("Desbloquear Premium", fontWeight = FontWeight.Black) }
                        }

                        // Adds space equal to the navigation bar's height, so the last section can
                        // scroll clear of it.
                        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
                }
        }
}
