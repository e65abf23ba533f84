package com.tallera.ui.screen.payment

internal class PlansTabPreviousPlan(
    private val onPlanIndexChange: (Int) -> Unit,
    private val selectedPlanIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Steps one plan back with no lower bound; at index 0 this passes -1.
        onPlanIndexChange(selectedPlanIndex - 1)
    }
}
