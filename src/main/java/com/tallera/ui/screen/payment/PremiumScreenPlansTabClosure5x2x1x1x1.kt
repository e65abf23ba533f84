package com.tallera.ui.screen.payment

internal class PremiumScreenPlansTabClosure5x2x1x1x1(
    private val onPlanIndexChange: (Int) -> Unit,
    private val selectedPlanIndex: Int
) : () -> Unit {
    override fun invoke() {
        // Steps one plan back with no lower bound; at index 0 this passes -1.
        onPlanIndexChange(selectedPlanIndex - 1)
    }
}
