package com.tallera.ui.screen.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.tallera.data.model.PlanInfo

// Plan pager row: previous arrow, one dot per plan, next arrow.
internal class PlansTabPagerRow(
    private val selectedPlanIndex: Int,
    private val onPlanIndexChange: (Int) -> Unit,
    private val visiblePlans: List<PlanInfo>,
    private val planColor: Color
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Draws nothing itself beyond the row; the new index is reported through onPlanIndexChange.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Previous is enabled only when selectedPlanIndex > 0, so it never emits a negative
            // index. The arrow's text colour follows the same test, greying it out when disabled.
            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable(enabled = selectedPlanIndex > 0) { onPlanIndexChange(selectedPlanIndex - 1) },
                contentAlignment = Alignment.Center
            ) {
                Text("‹", fontSize = 22.sp, color = if (selectedPlanIndex > 0) Color(0xFF888888) else Color(0xFFDDDDDD))
            }

            Spacer(modifier = Modifier.width(6.dp))
            // Each dot selects its own index directly. The selected dot is drawn 10dp in
            // planColor, the others 7dp grey. No dot is enlarged if selectedPlanIndex is outside
            // the list.
            visiblePlans.forEachIndexed { index, _ ->
                Box(
                    modifier = Modifier
                        .size(if (index == selectedPlanIndex) 10.dp else 7.dp)
                        .clip(CircleShape)
                        .background(if (index == selectedPlanIndex) planColor else Color(0xFFD0C8C8))
                        .clickable { onPlanIndexChange(index) }
                )
                // Gaps go only between dots, so with 3 plans there are 2 spacers and the row stays
                // centred.
                if (index < visiblePlans.lastIndex) Spacer(modifier = Modifier.width(5.dp))
            }
            Spacer(modifier = Modifier.width(6.dp))

            Box(
                modifier = Modifier
                    .size(32.dp)
                    .clip(CircleShape)
                    .clickable(enabled = selectedPlanIndex < visiblePlans.lastIndex) { onPlanIndexChange(selectedPlanIndex + 1) },
                contentAlignment = Alignment.Center
            ) {
                Text("›", fontSize = 22.sp, color = if (selectedPlanIndex < visiblePlans.lastIndex) Color(0xFF888888) else Color(0xFFDDDDDD))
            }
        }
    }
}
