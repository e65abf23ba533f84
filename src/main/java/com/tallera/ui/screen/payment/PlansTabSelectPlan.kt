package com.tallera.ui.screen.payment

internal class PlansTabSelectPlan(
    private val onPlanIndexChange: (Int) -> Unit,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        // Selects the plan at the index captured for this item.
        onPlanIndexChange(index)
    }
}
