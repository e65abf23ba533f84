package com.tallera.ui.screen.payment

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tallera.data.model.PlanInfo

/**
 * Draws the plan's badge label in the plan colour; the !! means it must only be composed for a
 * plan whose badgeText is non-null, or it throws.
 */
internal class PlanHeaderCardBadge(
    private val plan: PlanInfo,
    private val planColor: Color
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = plan.badgeText!!,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
            color = planColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
