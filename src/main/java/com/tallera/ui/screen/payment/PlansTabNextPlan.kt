package com.tallera.ui.screen.payment

internal class PlansTabNextPlan(
    private val onPlanIndexChange: (Int) -> Unit,
    private val selectedPlanIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Steps one plan forward with no upper bound; callers must stop at the last plan.
        onPlanIndexChange(selectedPlanIndex + 1)
    }
}
