package com.tallera.ui.screen.payment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.tallera.data.model.PlanInfo

internal class PlansTabPager(
    private val pagerState: PagerState,
    private val visiblePlans: List<PlanInfo>,
    private val isLoading: Boolean,
    private val selectedPlanIndex: Int,
    private val onUpgrade: (PlanInfo) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // One page per visible plan; page indexes visiblePlans directly, so the pager state must
        // have exactly visiblePlans.size pages or a page lookup goes out of range.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            pageSpacing = 16.dp,
            pageContent = { page ->
                // Only the selected page shows the loading state
                PlanHeaderCard(
                    plan = visiblePlans[page],
                    planColor = planColorFor(visiblePlans[page]),
                    isLoading = isLoading && page == selectedPlanIndex,
                    onButtonClick = { onUpgrade(visiblePlans[page]) }
                )
            }
        )
    }
}
